/*
 * Sets the description of the room holding the user's avatar to all arguments joined by spaces. A
 * location that is not Descriptive gets a message instead.
 */
package quaberix.extra.moo.commands;

import quaberix.extra.Descriptive;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;
import quaberix.util.ListUtils;
import quaberix.util.StringUtils;

public class describe {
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
		Descriptive r = null;

		// A ClassCastException here means the parent container cannot hold a description.
		try {
			r = (Descriptive)mo;
		} catch (ClassCastException e) {
			System.out.println("Location is not describable.");
			return;
		}

		r.setDescription(StringUtils.join(ListUtils.arrayToVector(args), " "));
	}
}
