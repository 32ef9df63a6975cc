package quaberix.extra;

import java.util.Iterator;

import quaberix.tree.Container;
import quaberix.user.IUser;

/**
 * Class to tell 'em all
 */
public class Teller extends Thread {
	/**
	 * Container to distribute to
	 */
	Container container;
	/**
	 * Player asking for the message
	 */
	String player;
	/**
	 * Message to send out
	 */
	String args;

	public Teller(String playerName, String text, Container source) {
		System.err.println("new teller "+playerName+" "+text);
		player = playerName;
		args = text;
		container = source;
	}
	
	/**
	 * Every child that is an IUser, other than the named player, is told; non-users and failing
	 * tells are silently skipped.
	 */
	public void run() {
		Iterator iterator = container.iterator();
		while (iterator.hasNext()) {
				Container mo = (Container)iterator.next();
				IUser user = null;
				try {
					user = (IUser)mo;
					if (!user.getName().equals(player)) 
						user.tell(args);
				} catch (Exception e) {
				}
			}
	} // Thread.run
}
