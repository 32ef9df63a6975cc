/*
 * Administrator avatar: a Developer that can also stop the whole server, and the no-argument form
 * gets an empty name.
 */
package quaberix.user;

import java.rmi.Remote;

import quaberix.server.MudServer;

public class Admin extends Developer implements Remote, IAdmin
{
	public Admin()
	{
		this("");	
	}

	public Admin(String name)
	{
		super(name);
	}

	public void shutdown()
	{
		MudServer.shutdown();
	}
}
