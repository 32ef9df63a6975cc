/*
 * Keeps each login name with its password and Admin avatar. The constructor creates the built-in
 * administrator through addobj at the root and registers it.
 */
package quaberix.user;

import java.util.Hashtable;

import quaberix.Database;
import quaberix.tree.GenericContainer;
import quaberix.util.Pair;

public class UserDatabase extends GenericContainer
{
	Hashtable data = new Hashtable();
	transient Database db=Database.main;

	public UserDatabase(String name)
	{
		super(name);
		adduser("God","God",(Admin)db.addobj("quaberix.user.Admin",db.root,"God"));
	}

	public boolean adduser(String name, String password, Admin avatar)
	{
		// A name already present is refused, and its entry is left unchanged.
		if(data.get(name)!=null) return false;

		data.put(name,new Pair(password,avatar));
		return true;
	}

	public boolean deluser(String name)
	{
		if(data.get(name) == null) return false;
	
		data.remove(name);
		return true;
	}

	public Admin validate(String name, String password)
	{
		Pair p = (Pair)data.get(name);
		if(p == null) return null;
		// Only an exact String.equals match answers the avatar; an unknown name or any other
		// password answers null.
		if(password.equals(p.first)) return (Admin)p.second;
		return null;
	}

	public boolean exists(String name)
	{
		return data.get(name) != null;
	}
}
