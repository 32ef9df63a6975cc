/*
 * Moves the user's avatar into the container reached by the named exit of its current Navigable
 * room.
 */
package quaberix.extra.moo.commands;

import quaberix.extra.Navigable;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;

/**
 * Moves the user through the exit named args[0] of the current room.
 */
public class go {
	public static void main(String[] args) {
		Container mo = null;
		Container avatar = null;
		try {
			avatar = CommandUtils.getUser();
			mo = avatar.getParentContainer();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Navigable r = null;

		try {
			r = (Navigable)mo;
		} catch (ClassCastException e) {
			System.out.println("Location is not navigable.");
			return;
		}
		// A null from getExit means the room has no exit with that name.
		Container dest = r.getExit(args[0]);
		if (dest == null) {
			System.out.println("No such exit.");
			return;
		}

		try {
			// move is called on the destination with the avatar, so the destination takes in the
			// avatar.
			dest.move(avatar);
		} catch (Exception e) {
			System.out.println("Move failed.");
			e.printStackTrace();
		}
	}
}
