/*
 * Whispers text to a named container in the user's current location. The first argument is the
 * target name, and the remaining words are joined by spaces. Only an IUser target receives it; any
 * other container is reported as deaf.
 */
package quaberix.extra.moo.commands;

import java.util.Vector;

import quaberix.BadPathException;
import quaberix.shell.CommandUtils;
import quaberix.tree.Container;
import quaberix.user.IUser;
import quaberix.util.ListUtils;
import quaberix.util.StringUtils;

public class whisper {
	public static void main(String[] args) { 
		Vector v = ListUtils.arrayToVector(args);
		String name = (String)v.elementAt(0);
		// Removing the name leaves only the message words for the join.
		v.removeElementAt(0);
		String s = StringUtils.join(v, " ");	
		Container mo = null;

		mo = CommandUtils.getUser().getParentContainer();
		// The location is refreshed before resolving, so the target lookup works on its current
		// contents.
		mo.refresh();

		Container oo = null;
		try {
			oo = (Container)mo.resolve(name);
		} catch (BadPathException e) {
			System.out.println("There is no one here by that name.");
			return;
		}
		System.out.println("oo: " + oo);
		// Targets that are not IUser cannot receive a whisper.
		if (oo instanceof IUser) {
			IUser u = (IUser)oo;
			System.out.println("invoking user.whisper");
			u.whisper(CommandUtils.getUser(), s);
			System.out.println("You whisper to " + oo.getName());
		} else
			System.out.println(oo.getName() + " appears to be deaf.");
	}
}
