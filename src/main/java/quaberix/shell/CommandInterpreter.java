package quaberix.shell;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import quaberix.Database;
import quaberix.forum.User;
import quaberix.stream.Interpreter;
import quaberix.tree.Container;
import quaberix.user.IAdmin;
import quaberix.user.IUser;
import quaberix.util.ListUtils;
import quaberix.util.StringUtils;

/**
 * A command interpreter. First splits off the first word of the string, and treats that as
 * the command to execute. Tries to find that command in the main class root. If it is not there
 * simply tells the formatter to format that the command could not be found.
 */
public class CommandInterpreter extends Interpreter {
    
    // this method is called to pass in your user Object, when the class is instantiated.
    // it is important to remember your user, since this is the command-interpreter, 
    // the user should generally be available to incoming data.
    public void setavatar(IUser user) {
	this.avatar = (IAdmin)user;
    }
    
    
    public Container getavatar() {
	return avatar;
    }
    
    protected IAdmin avatar;
    
    protected static boolean debug = false;
    
    public boolean interpret(Object command) {
	// set the lastActionTime of user
	// not necessarily the best place to do this
	try {
	    ((User)avatar).setLastActionTime(new Date());
	} catch (Exception e) {}
	
	String[] args = (String[])command;
	
	Vector v = ListUtils.arrayToVector(args);
	
	System.err.println(">>> "+StringUtils.join(v," "));
	
	// An empty line runs nothing and keeps the session state.
	if (v.size()==0)
	  return running;
	
	String mname = (String)(v.elementAt(0));
	v.removeElementAt(0);
	
	if (args==null) {
	    args = new String[0];
	}
	
	if (debug)
	  System.err.println(">-> "+mname);
	Method m = getMethodFromPaths(mname);
	// The command's main receives the words after the command name as a String[].
	Object[] arr = { ListUtils.vectorToStringArray(v) };
	try {
	    if (m==null)
	      handler.format("Unknown command: "+mname);
	    else
	      m.invoke(null,arr);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	if (debug)
	  System.out.println("running: "+running);
	
	return running;
    }
    
    /**
     * Attempt to find a method by looking in all paths stored in the avatar 
     * property <em>env</em>. This property should be a list of Strings, 
     * corresponding to the class paths that are valid to search for the 
     * command in.<br/>
     * Always returns the <em>main</em> method of the given command.
     */
    protected Method getMethodFromPaths(String name) {
	Container classRoot = Database.main.classroot;
	IUser user = CommandUtils.getUser();
	// Paths are searched in list order and the first match wins. With no "env" property the search
	// finds nothing and returns null.
	List paths = (List)user.getProperty("env",new Vector());
	Iterator iterator = paths.iterator();
	while (iterator.hasNext())
	  try {
	      String s = (String)iterator.next();
	      Class c = (Class)classRoot.getByName(s+"."+name);
	      String[] arr = new String[0];
	      Class sig = arr.getClass();
	      // Any path whose class lacks a public main(String[]) is skipped silently.
	      Method m = c.getMethod("main",sig);
	      return m;
	  } catch (Exception e) {
	      // we just return on the first valid output
	      // if they did it confusing, that is their problem (the last 
	      // path in the list for commands named the same as other 
	      // commands will never win)
	  }
	return null;
    }
    
    public void close() {
	if (debug)
	  System.out.println("closing");
	// interpret() returns this flag, and false tells the handler to stop.
	running=false;
    }
}
