/*
 * An Admin that turns a message into an IRC PRIVMSG line, prefixed nick!username@hostname from the
 * sender's properties and aimed at the room's name, then passes it to notify.
 */
package quaberix.extra.irc;

import quaberix.tree.Container;
import quaberix.user.Admin;

public class IrcUser extends Admin {

	public IrcUser() {
		this("irc-user");
	}
	
	public IrcUser(String name) {
		super(name);
	}

	public void tell(Container sayer, Container room, String msg) {

		String nickname = sayer.getName();
		String username = (String)sayer.getProperty("username");
		String hostname = (String)sayer.getProperty("hostname");
		notify(":"+nickname+"!"+username+"@"+hostname+" PRIVMSG "+room.getName()+" :"+msg);
	}
}
