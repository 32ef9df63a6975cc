/*
 * Handles an IRC JOIN for the current user by placing them in a chat channel and sending back the
 * join, mode, topic and names replies. The channel is fetched through Database.main.regenerate
 * under "/world/local-chat/channels", keyed by the name in args[0]. The user is added before the
 * member list is read, so the names reply can include them. Replies go to standard output, and the
 * names lines are also copied to standard error as a log.
 */
package quaberix.extra.irc.commands;

import java.util.Iterator;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.extra.Room;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;
import quaberix.tree.Redirect;

public class JOIN {
	public static void main(String[] args) {
		try {
			Container user = CommandUtils.getUser();
			String servername = (String)user.getProperty("servername");
			// With no channel name, reply 461 and stop before touching the database.
			if (args.length < 1) {
				System.out.println(":" + servername + " 461 JOIN :Not enough parameters");
				return;
			}
			String who = args[0];
			System.err.println("join " + who);
			Container irc = (Container)Database.main.root.resolve("/world/local-chat");
			
			Container channels = (Container)Database.main.regenerate("quaberix.tree.GenericContainer", irc, "channels");
			Room channel = (Room)Database.main.regenerate("quaberix.extra.GenericRoom", channels, who);
			
			// Resolving the user's name inside the channel tests membership; a BadPathException
			// means they are not in it yet, so a Redirect to their entry under users is added.
			try {
				System.err.println("channel user: " + channel.resolve(user.getName()));
			} catch (BadPathException bpe) {
				Redirect r = new Redirect(user.getName(), "/world/local-chat/users/" + user.getName());
				channel.add(r);
			}
			String nickname = user.getName();
			String username = (String)user.getProperty("username");
			String hostname = (String)user.getProperty("hostname");
			System.out.println(":" + nickname + "!" + username 
									 + "@" + hostname + " JOIN :" + who);
			// Every channel is reported with mode +n; no stored mode is read.
			System.out.println(":" + servername + " MODE " + who + " +n");

			String topic = (String)channel.getProperty("topic");

			// A null topic property gives numeric 331, otherwise 332 with the topic text.
			if (topic == null)
				System.out.println(":" + servername + " 331 "
								   + who
								   + " :No topic is set");
			else
				System.out.println(":" + servername + " 332 "
								   + who
								   + " :" + topic);

			// The 353 prefix is printed only when the channel has entries, but the closing newline
			// and 366 are sent either way.
			Iterator iterator = channel.iterator();
			if (iterator.hasNext()) {
				System.err.print(":" + servername + " 353 "
								 + nickname
								 + " = " + who + " :");
				System.out.print(":" + servername + " 353 "
								 + nickname
								 + " = " + who + " :");
			}
			while (iterator.hasNext()) {
				Container c = (Container)iterator.next();
				System.err.print(c.getName() + " ");
				System.out.print(c.getName() + " ");
			}

			System.err.println();
			System.out.println();

			System.err.println(":" + servername + " 366 "
							   + who
 + " :End of /NAMES list");
			System.out.println(":" + servername + " 366 "
							   + who
							   + " :End of /NAMES list");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
