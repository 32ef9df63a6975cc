/*
 * Shows the avatar's current location: its title and description when it is Descriptive, then one
 * sentence listing the other entries by name. Entries are compared to the avatar by the String
 * reference returned from getName.
 */
package quaberix.extra.moo.commands;

import java.util.Iterator;

import quaberix.extra.Descriptive;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;

public class look {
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

		// A non-Descriptive location skips the title and description, but the item list is still
		// built.
		try {
			r = (Descriptive)mo;
			System.out.println(r.getTitle());
			System.out.println(r.getDescription());
		} catch (ClassCastException e) {
			System.out.println("System.out: " + System.out);
			System.out.println("Not descriptive...");
		}

		String items = "";

		Iterator iterator = mo.iterator();

		// Starting o at the avatar's name makes the loop below take the first entry whose name
		// differs.
		String o = avatar.getName();

		// skip ahead to the first item that isn't the avatar itself
		while (o == avatar.getName() && iterator.hasNext())
			o = ((Container)iterator.next()).getName();

		// An empty room, or one holding only the avatar, prints no item line.
		if (o == avatar.getName()) return;
	
		items = "You see " + o;
		String last = null;
		while (iterator.hasNext()) {
			o = ((Container)iterator.next()).getName();
			if (o == avatar.getName()) continue;
			// The last item is joined with "and", the others with commas.
			if (last != null)
				items += ", " + last;
			// For entries A, B, C: o is A, then last becomes B, then ", B" is appended and last
			// becomes C, which gives "You see A, B and C here."
			last = o;
		}
		if (last != null)
			items += " and " + last;
		if (items != "") items += " here.";

		System.out.println(items);
	}
}
