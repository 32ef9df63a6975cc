/*
 * A user reached over IRC: whisper finds the IRC client through the whisperer's enclosing IRCRoom
 * and sends the text as a private message, while notify does nothing.
 */
package quaberix.extra;

import quaberix.tree.Container;
import quaberix.user.IUser;
import quaberix.user.User;

import org.thalassocracy.irc.IrcClient;

public class IrcUser extends User implements IUser {
	public IrcUser(String name) {
		super(name);
	}

	public void whisper(Container user, String args) {
		System.out.println("whisper "+user.getName()+" "+args);
		// find an ircclient
		Container mo = user.getParentContainer();
		System.out.println("mo: "+mo);
		// Throws ClassCastException, outside the try, when the whisperer's parent is not an
		// IRCRoom.
		IRCRoom loc = (IRCRoom)mo;
		IrcClient client = loc.getClientForUser(user);
		
		System.out.println("client: "+client);
		try {
			client.irc.privmsg(getName(), args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("done");
	}
	public void notify(String args) {
	}
	
}
