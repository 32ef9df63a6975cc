/*
 * Drives the login prompt over a client connection: the help text, creating a user with new,
 * refusing a duplicate, bad names or passwords, the two-step name then pass login, and logging in
 * as God.
 */
package quaberix.server;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.forum.GenericUser;

public class LoginTest
{
	@Test
	public void helpNewConnectAndWrongName() throws Exception
	{
		TestServer.start();
		TestServer.Client c = new TestServer.Client(2323);
		c.expect("Welcome to Quaberix. Type 'help' for help.");
		c.send("help");
		String help = c.expect("connect [name] [pass] -- enter your username and password");
		assertTrue(help.contains("name [name]") && help.contains("pass [pass]") && help.contains("new [name] [pass]"));
		c.send("new alice secret");
		c.expect("New user created");
		// A new user is stored as a GenericUser under /world/db by its name.
		assertEquals(GenericUser.class, Database.main.root.resolve("/world/db/alice").getClass());
		c.send("new alice other");
		c.expect("User not created");
		c.send("");
		// connect with only a name logs nobody in, so help still shows the login help.
		c.send("connect alice");
		c.send("help");
		c.expect("enter your username and password");
		c.send("connect nobody x");
		c.expect("Wrong name or password.");
		c.close();
		c = new TestServer.Client(2323);
		c.send("connect alice wrong");
		c.expect("Wrong name or password.");
		c.close();

		c = new TestServer.Client(2323);
		// name and pass on separate lines log in just as connect does.
		c.send("name alice");
		c.send("pass secret");
		c.expect("Logged in...");
		c.send("nosuch");
		c.expect("Unknown command: nosuch");
		c.close();
	}

	@Test
	public void godLogsInAsAdmin() throws Exception
	{
		TestServer.start();
		TestServer.Client c = new TestServer.Client(2323);
		// The password is matched with its case: god is refused and God accepted.
		c.send("connect God god");
		c.expect("Wrong name or password.");
		c.close();
		c = new TestServer.Client(2323);
		c.send("connect God God");
		c.expect("Logged in...");
		c.send("frob");
		c.expect("Unknown command: frob");
		c.close();
	}
}
