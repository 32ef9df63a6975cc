/*
 * Checks that ClientSideInterface hands out the server's root, and that telling a user who has it
 * as client prints the message to System.out.
 */
package quaberix.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.user.User;

public class ClientSideInterfaceTest
{
	@Test
	public void printsWhatAUserIsToldAndGivesTheRoot() throws Exception
	{
		// The server must be running before the client is built, as its root is compared with
		// Database.main.root.
		TestServer.start();
		ClientSideInterface client = new ClientSideInterface();
		assertSame(Database.main.root, client.getRoot());
		User user = new User("listener");
		user.setclient(client);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped only around tell, so only the told text lands in the buffer.
		System.setOut(new PrintStream(out, true));
		try
		{
			user.tell("hello client");
		}
		finally
		{
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("hello client"));
	}
}
