/*
 * Contract for a forum user on top of IAdmin: password and authentication, last action and idle
 * time, connection status, a one-shot command read back as a Pair, an admin string, and preference
 * and profile Properties.
 */
package quaberix.forum;

import java.util.Date;
import java.util.Properties;

import quaberix.user.IAdmin;
import quaberix.util.Pair;

public interface User extends IAdmin
{
      void setPassword(String password);
      String getPassword();
      boolean authenticate(String password);
      Date getLastActionTime();
      void setLastActionTime(Date time);
      boolean getConnectedStatus();
      void setConnectedStatus(boolean mode);
      long getIdleTime();
      String fetchIdleTimeString();
      String fetchIdleTimeShortString();
      boolean setOneShot(String command, String arguments);
      Pair getOneShot();
      String getAdmin();
      void setAdmin(String admin);
      Properties getPreferences();
      Properties getUserInfo();
}
