/*
 * Holds an ordered list of Commands, which its assembler fills directly, and executes them one
 * after another in list order.
 */
package quaberix.shell.bashish;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import sjm.utensil.PubliclyCloneable;

public class CommandSequence implements PubliclyCloneable {

  List commands = new Vector();

  public Object clone() {
    try {
      CommandSequence cln = (CommandSequence)super.clone();
      // The clone shares the same commands list, so a command added through either copy appears in
      // both.
      cln.setCommands(commands);
      return cln;
    } catch (Exception e) {
      e.printStackTrace();
      throw new InternalError();
    }
  }

  /**
   * Command.execute only prints, so running a sequence prints each command in order.
   */
  public void execute() {
    for (Iterator i = commands.iterator(); i.hasNext();) {
      Command com = (Command)i.next();
      com.execute();
    }
  }

  public void addCommand(Command com) {
    commands.add(com);
  }

  public void setCommands(List l) {
    commands = l;
  }

  public String toString() {
    return "commandSequence: "+commands;
  }
}
