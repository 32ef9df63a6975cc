/*
 * Delivers an IRC PRIVMSG to a channel under "/world/local-chat/channels" through Room.announce.
 * It needs a target and at least one message word. Only a user already in the channel may send;
 * anyone else gets 404.
 */
package quaberix.extra.irc.commands;

import quaberix.Database;
import quaberix.extra.Room;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;
import quaberix.util.StringUtils;

public class PRIVMSG {
	public static void main(String[] args) {
		try {
			Container user = CommandUtils.getUser();
			String servername = (String)user.getProperty("servername");
			// Both the target and some text are needed, so fewer than two arguments gives 461.
			if (args.length < 2) {
				System.out.println(":" + servername + " 461 PRIVMSG :Not enough parameters");
				return;
			}
			String who = args[0];
			// Drops the ":" that starts the IRC trailing parameter, when it is there; every later
			// word is joined back with single spaces.
			if (args[1].startsWith(":"))
				args[1] = args[1].substring(1);
			String msg = StringUtils.join(args, 1, " ");
			System.err.println("privmsg " + who);
			Container irc = (Container)Database.main.root.resolve("/world/local-chat");
			
			Container channels = (Container)Database.main.regenerate("quaberix.tree.GenericContainer", irc, "channels");
			Room channel = (Room)Database.main.regenerate("quaberix.extra.GenericRoom", channels, who);
			
			// Resolving the sender's name in the channel checks membership; any exception ends the
			// command with 404 and nothing is announced.
			try {
				channel.resolve(user.getName());
			} catch (Exception e) {
				System.out.println(":" + servername + " 404 "
								   + who
								   + " :Cannot send to channel.");
				return;
			}
			channel.announce(user, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}					
	}
}
