/*
 * A user serving as messenger for a master, who is named by a path resolved from the database
 * root. The master's whispers are said in the Raven's room, while others get the ordinary User
 * handling; every notification goes to the master prefixed with the Raven's name.
 */
package quaberix.extra;

import quaberix.Database;
import quaberix.tree.Container;
import quaberix.user.IUser;
import quaberix.user.User;

public class Raven extends User implements IUser {
	public Raven(String name) {
		super(name);
	}

	public void setMaster(String newmaster) {
		this.mstr = newmaster;
		try {
			master = (IUser)Database.main.root.resolve(mstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void whisper(Container user, String args) {
		System.out.println("user: "+user);
		System.out.println("master: "+master);
		if (user == null)
			return;
		if (user.equals(master)) {
			Room room = (Room)getParentContainer();
			if (room == null) {
				System.out.println("Raven not in a room");
				return;
			}
			room.say(this,args);
		} else {
			super.whisper(user,args);
		}
	}
	public void notify(String args) {
		System.out.println("notify("+args+")");
		if (master == null) {
			if (mstr == null)
				return;
			try {
				// The master field is transient, so after deserialization it is null and is
				// re-resolved here from mstr.
				master = (IUser)Database.main.root.resolve(mstr);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		System.out.println("telling "+master);
		master.tell(getName()+": "+args);
	}

	transient IUser master;
	String mstr;
}
