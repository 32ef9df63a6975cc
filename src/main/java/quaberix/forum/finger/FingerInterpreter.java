/*
 * Answers finger-style queries against the users stored under "world/db". With no arguments it
 * prints each connected user with their idle time. With a username it prints that user's status,
 * then each profile field that has a value. The profile layout comes from info.properties, merged
 * with the user's stored properties. interpret catches any exception and prints its stack trace;
 * every path through both methods returns false.
 */
package quaberix.forum.finger;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import quaberix.Database;
import quaberix.client.IClientSideInterface;
import quaberix.forum.Preference;
import quaberix.forum.PropertyUtils;
import quaberix.forum.User;
import quaberix.stream.Interpreter;
import quaberix.tree.Container;
import quaberix.util.StringUtils;

public class FingerInterpreter extends Interpreter implements IClientSideInterface
{
  public Container getRoot()
  {
    return Database.main.root;
  }

  public void initialize(){}

  public boolean interpret(Object command)
  {
    try
    {
      // A command that is not a String[] fails this cast, and the failure is caught below like any
      // other error.
      return interpretforreal((String[])command);
    }
    catch(Exception e){e.printStackTrace();}
    return false;
  }

  private boolean interpretforreal(String[] command) throws Exception
  {
    if(command.length == 0)
    {
      // Every child of world/db is cast to User, so a child of another type aborts the whole
      // listing through interpret's catch.
      Container userDb = (Container)Database.main.root.resolve("world/db");
      boolean found = false;
      for (Iterator iterator = userDb.iterator(); iterator.hasNext();)
      {
        User u = (User)iterator.next();
        if(u.getConnectedStatus())
        {
          found = true;
          System.out.println(u.getName()+" -- "+u.fetchIdleTimeString());
        }
      }
      if(!found)
        System.out.println("No users are logged in.");
      return false;
    }
    String username = command[0];
    // The username is used as a path segment as given, so it must name an existing child of
    // world/db.
    User user = (User)Database.main.root.resolve("world/db/"+username);
    Properties props = user.getUserInfo();
    List info = PropertyUtils.parsePrefs("info.properties");
    // The merge must come before the loop, because the loop reads only getDefault and skips any
    // field whose value is empty.
    PropertyUtils.mergePrefs(info, props);
    if(user.getConnectedStatus())
      System.out.println(user.getName()+" -- "+user.fetchIdleTimeString());
    else
      System.out.println(user.getName()+" is not logged in.");
    System.out.println();
    for (Iterator iterator = info.iterator(); iterator.hasNext();)
    {
      Preference pref = (Preference)iterator.next();
      if(!pref.getDefault().equals(""))
      {
        System.out.print(pref.getDescription()+": ");
        if(pref.getType().equals("text"))
        {
          System.out.println();
          // Values of type "text" are split on CRLF and each line is trimmed and indented, e.g. "a
          // \r\nb" prints "  a" and "  b".
          List parts = StringUtils.split(pref.getDefault(), "\r\n");
          for (Iterator iterator1 = parts.iterator(); iterator1.hasNext();)
          {
            String line = (String)iterator1.next();
            System.out.println("  "+line.trim());
          }
        }
        else
        {
          System.out.println(pref.getDefault());
        }
      }
    }
    return false;
  }

  public void print(String s){}
}
