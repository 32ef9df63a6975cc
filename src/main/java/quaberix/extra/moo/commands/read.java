/*
 * Prints one message, by its number, from a board stored under "world/boards/". It prints the
 * subject, the first sender and the content, each set apart by a blank line.
 */
package quaberix.extra.moo.commands;

import javax.mail.Message;

import quaberix.Database;
import quaberix.tree.Container;

/**
 * Prints message args[0] from the board named args[1].
 */
public class read {
	public static void main (String args[]) {

		try {
			String num = args[0];
			String name = args[1];
			// Each argument must be a single path segment, so neither one can reach outside the
			// board; a bad argument ends the command silently.
			if (!isPathSegment(num) || !isPathSegment(name))
				return;
		
			Container board = (Container)Database.main.root.resolve("world/boards/" + name);
			Message message = (Message)board.resolve(num);
			System.out.println("Subject: " + message.getSubject());
			// Only the first From address is shown.
			System.out.println("Sender:  " + message.getFrom()[0]);
			System.out.println("");
			System.out.println(message.getContent());
			System.out.println("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True for a non-empty string with no "/" that is not "." or "..".
	 */
	private static boolean isPathSegment(String s) {
		return s.length() > 0 && s.indexOf('/') < 0
			&& !s.equals(".") && !s.equals("..");
	}
}
