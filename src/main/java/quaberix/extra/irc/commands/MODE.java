/*
 * Answers an IRC MODE query with fixed modes: "n" for a channel, or "s" for any other target, with
 * 461 when no target is given.
 */
package quaberix.extra.irc.commands;

import quaberix.shell.CommandUtils;
import quaberix.tree.Container;

public class MODE {
	public static void main(String[] args) {
		try {
			Container user = CommandUtils.getUser();
			String servername = (String)user.getProperty("servername");
			
			if (args.length < 1) 
				System.out.println(":" + servername
								   + " 461 MODE :Not enough parameters");
			else {
				String who = args[0];
				// A leading "#" marks a channel target, which gets 324; anything else is treated
				// as a user and gets 221.
				if (who.startsWith("#")) {
					System.out.println(":" + servername
									   + " 324 "
									   + who + " " + 'n');
				} else {
					System.out.println(":" + servername
									   + " 221 " + "s");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Failed.");
		}					
	}
}
