/*
 * Holds one parsed command name and its argument strings; execute only prints them. The setters
 * skip null, and setArgs also skips an empty list, so neither replaces a value already set.
 */
package quaberix.shell.bashish;

import java.util.List;
import java.util.Vector;

import sjm.utensil.PubliclyCloneable;

public class Command implements PubliclyCloneable {

  String com;
  List args = new Vector();

  public Object clone() {
    try {
      Command cln = (Command)super.clone();
      System.out.println("cloning "+hashCode()+" to "+cln.hashCode());
      cln.setCommand(com);
      // The clone shares the same args list, so an arg added through either copy appears in both.
      cln.setArgs(args);
      return cln;
    } catch (Exception e) {
      e.printStackTrace();
      throw new InternalError();
    }
  }

  public void execute() {
    System.out.println("executing "+com+" "+args);
  }

  public void setCommand(String s) {
	if (s==null) return;
	System.out.println("setting command "+s);
	System.out.flush();
	com = s;
  }

  public String getCommand() {
    return com;
  }

  public void addArg(String arg) {
	if (arg==null) return;
	System.out.println("adding arg "+arg);
	System.out.flush();
    args.add(arg);
  }

  public void setArgs(List l) {
	if (l==null) return;
	if (l.isEmpty()) return;
	System.out.println("setting args "+l);
	System.out.flush();
    args = l;
  }

  public String toString() {
    return "command: "+com+" "+args;
  }
}
