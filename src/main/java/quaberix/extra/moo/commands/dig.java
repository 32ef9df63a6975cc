/*
 * Creates a named exit from the avatar's current room to a container resolved from that room. The
 * room must be Navigable, and args[1] must resolve to a non-null container.
 */
package quaberix.extra.moo.commands;

import quaberix.extra.Navigable;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;

/**
 * Adds an exit named args[0] from the current room to args[1].
 */
public class dig {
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

		// args[0] = way, args[1] = dest

		Container dest = null;
		// When resolve throws, dest stays null, so both "Destination unreachable." and
		// "Destination does not exist." are printed.
		try {
			dest = (Container)mo.resolve(args[1]);
		} catch (Exception e) {
			System.out.println("Destination unreachable.");
			e.printStackTrace();
		}
		if (dest == null) {
			System.out.println("Destination does not exist.");
			return;
		}

		r.setExit(args[0], dest);
	}
}
