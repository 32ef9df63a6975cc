/*
 * Jetty user realm that checks credentials against users resolved from the database tree at
 * "world/db/<username>". Resolved users are cached by name for the realm's lifetime, and each
 * successful check returns a new UserWrapper whose roles come from the User.
 */
package quaberix.webserver;

import java.util.HashMap;
import java.util.Map;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.forum.User;

import org.mortbay.http.HashUserRealm;
import org.mortbay.http.HttpRequest;
import org.mortbay.http.UserPrincipal;

public class UserDbRealm extends HashUserRealm
{
	Map cache;
	public UserDbRealm(String name)
	{
		super(name);
		cache = new HashMap();
	}
	
	/**
	 * Synchronized so the shared cache is never read and written at once; returns null for an
	 * unknown user or rejected credentials.
	 */
	public synchronized UserPrincipal authenticate(String username, Object credentials, HttpRequest request)
	{
		User u = (User)cache.get(username);
		if (u==null)
		{
				try
				{
					u = (User)Database.main.root.resolve("world/db/" + username);
					// A cached user is never reloaded, so later database changes to it are not
					// seen while this realm lives.
					cache.put(username,u);
				}
				catch (BadPathException e)
				{
					e.printStackTrace();
					return null;
				}
			}
		
			// each request checks its own wrapper, so one's result is not another's
			UserWrapper checked = new UserWrapper(u, this);
			if (checked.authenticate(credentials,request))
				return checked;
		
		return null;
	}

	/**
	 * Left empty: roles come from UserWrapper, not from tables in this realm.
	 */
	public void addUserToRole(String userName, String roleName) 
	{
	}
	
	
	//UserRealm implementation
	public synchronized boolean isUserInRole(UserPrincipal user, String roleName)
	{
	if (user==null)
		return false;
	if (!(((UserWrapper) user).getUserRealm() == this))
		return false;
	// Jetty's generic user role is granted to any principal made by this realm.
	if ("org.mortbay.http.User".equals(roleName))
				return true;
	
	if (user instanceof UserWrapper)
		return ((UserWrapper) user).isUserInRole(roleName);
	return false;
	}	
}
