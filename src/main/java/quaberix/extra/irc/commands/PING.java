/*
 * Answers an IRC PING with a PONG from the user's servername, echoing args[0] as the trailing
 * token when present.
 */
package quaberix.extra.irc.commands;

import quaberix.shell.CommandUtils;
import quaberix.tree.Container;

public class PING {
	public static void main(String[] args) {
		try {
			Container user = CommandUtils.getUser();
			String servername = (String)user.getProperty("servername");
			
			// With no argument the PONG carries only the server name.
			if (args.length == 0) 
				System.out.println(":" + servername
								   + " PONG "
								   + servername);
			else
				System.out.println(":" + servername
								   + " PONG "
								   + servername + " :" + args[0]);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Failed.");
		}
	}
}
