/*
 * Declares a forum container's mail settings: host, session, mail directory and local SMTP
 * delivery, settable from a boolean or a string. It also declares message sending, an admin user
 * set by name, and a fortune string.
 */
package quaberix.forum;

import javax.mail.internet.MimeMessage;

import quaberix.BadPathException;
import quaberix.tree.Container;

public interface Forum extends Container {
  public String getFortune();
  public String getMailHost();
  public void setMailHost(String s);
  public javax.mail.Session getMailSession();
  public boolean getLocalSmtpDelivery();
  public void setLocalSmtpDelivery(boolean b);
  public void setLocalSmtpDelivery(String s);
  public void sendMessage(MimeMessage message, String recipient)
    throws Exception;
  public String getMailDir();
  public void setMailDir(String s);
  public User getAdmin();
  public void setAdmin(String adminName) throws BadPathException ;
}
