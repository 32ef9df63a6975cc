/*
 * Adapts a forum User to Jetty's UserPrincipal, keeping the realm that made it and whether its
 * last authenticate call succeeded. Every wrapper holds role "user", and role "admin" only when
 * User.getAdmin() is the string "true".
 */
package quaberix.webserver;

import quaberix.forum.User;

import org.mortbay.http.HttpRequest;
import org.mortbay.http.UserPrincipal;
import org.mortbay.http.UserRealm;

public class UserWrapper implements UserPrincipal
{
	User user;
	UserRealm realm;
	boolean auth=false;
	
	public UserWrapper(User u,UserRealm ur)
	{
		user = u;
		realm = ur;
	}
	
	public UserRealm getUserRealm()
	{
		return realm;
	}

	public boolean authenticate(Object credentials,HttpRequest request)
	{
		System.err.println("Attempting to authenticate with credentials");

		// Credentials are checked in string form; auth keeps the result so isAuthenticated can
		// report it later.
		auth = user.authenticate(credentials.toString());	
		return auth;
	}

	public String getName()
	{
		return user.getName();
	}

	public boolean isAuthenticated()
	{
		return auth;
	}

	public boolean isUserInRole(String role)
	{
		if (role.equals("user"))
			return true;
		else if (role.equals("admin"))
			return user.getAdmin().equals("true");
		return false;
	}
}
