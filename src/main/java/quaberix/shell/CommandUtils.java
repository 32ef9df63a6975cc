package quaberix.shell;

import quaberix.server.RedirectingThread;
import quaberix.stream.StreamHandler;
import quaberix.user.IUser;

/**
 * A structure for maintaining information available to many shell commands. Most 
 * importantly, wraps the method to get the current user of the running command 
 * given the current thread. Only works if the command is currently run in a 
 * <code>RedirectingThread</code>.
 */
public class CommandUtils {
    
    /**
     * Retrieve the user of the currently running command.
     */
    public static IUser getUser() {
	Thread t = Thread.currentThread();
	// The user is bound to the thread, so this works only inside the RedirectingThread started per
	// connection. Elsewhere it gives null.
	if (t instanceof RedirectingThread) {
	    RedirectingThread rt = (RedirectingThread)t;
	    return rt.getUser();
	} else {
	    String msg = "No redirection. No user.";
	    System.err.println(msg);
	    return null;
	}
    }
    
    /**
     * Retrieve the StreamHandler of the current command.
     */
    public static StreamHandler getHandler() {
	Thread t = Thread.currentThread();
	if (t instanceof RedirectingThread) {
	    RedirectingThread rt = (RedirectingThread)t;
	    return rt.getHandler();
	} else 
	  return null;
    }
    
}
