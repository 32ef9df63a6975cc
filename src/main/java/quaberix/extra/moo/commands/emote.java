/*
 * Makes the user perform an emote, made of all arguments joined by spaces, in the room that holds
 * them.
 */
package quaberix.extra.moo.commands;

import quaberix.extra.Room;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;
import quaberix.util.ListUtils;
import quaberix.util.StringUtils;

public class emote {
	public static void main(String[] args) {
		String s = StringUtils.join(ListUtils.arrayToVector(args), " ");
		Container mo = null;
		mo = CommandUtils.getUser().getParentContainer();

		Room r = null;
		try {
			// Only a Room parent can take the emote; any other container type prints a message and
			// returns.
			r = (Room)mo;
		} catch (ClassCastException e) {
			System.out.println("You are not in a room.");
			return;
		}
		r.emote(CommandUtils.getUser(), s);
	}
}
