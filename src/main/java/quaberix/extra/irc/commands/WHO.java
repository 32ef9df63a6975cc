/*
 * Answers an IRC WHO query. A plain nickname gets one 352 line built from that user's properties
 * under "/world/local-chat/users". A "*", a channel name or an unusable name gets only the closing
 * 315 line.
 */
package quaberix.extra.irc.commands;

import quaberix.Database;
import quaberix.tree.Container;

public class WHO {
	public static void main(String[] args) {
		try {
			String who = "*";

			if (args.length > 0)
				who = args[0];
			System.err.println("who " + who);
			// Only a non-channel name that passes isPathSegment is looked up, so "*", "#room" or
			// "a/b" skip straight to 315.
			if (!who.equals("*"))
				if (!who.startsWith("#") && isPathSegment(who)) {

					// single mode
					try {
						Container c = (Container)Database.main.root.resolve("/world/local-chat/users/" + who);

						String servername = (String)c.getProperty("servername");
						String nickname = c.getName();
						String username = (String)c.getProperty("username");
						String realname = (String)c.getProperty("realname");
						String hostname = (String)c.getProperty("hostname");
			
						System.out.println(":" + servername
					             + " 352 "
										   + "channel " + username + " "
										   + hostname + " " + servername + " "
										   + nickname + " "
										   + "H :0 "
										   + realname);
					} catch (Exception e) {
						// A missing user is only logged; the 315 line still follows.
						e.printStackTrace();
					}
				}
			System.out.println(":bleh 315 " + who + " :End of /WHO list");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Failed.");
		}					
	}

	/**
	 * Accepts a non-empty name with no "/" that is not "." or "..", so it names a single entry
	 * directly under the users path.
	 */
	private static boolean isPathSegment(String s) {
		return s.length() > 0 && s.indexOf('/') < 0
			&& !s.equals(".") && !s.equals("..");
	}
}
