/*
 * Logs a user in and queries the finger port 7979: an empty query lists connected users with their
 * idle time, and a user name shows that user's info properties.
 */
package quaberix.forum.finger;

import static org.junit.Assert.*;


import org.junit.Test;

import quaberix.TestServer;

public class FingerTest
{
	@Test
	public void listsConnectedUsersAndShowsOneUsersInfo() throws Exception
	{
		TestServer.write("info/fingered.properties", "realname=Finn Gerd\nplan=dig\\r\\n  sleep\n");
		TestServer.Client user = TestServer.login("fingered", "p");

		TestServer.Client f = new TestServer.Client(7979);
		f.send("");
		String list = f.rest();
		assertTrue(list, list.contains("fingered -- "));
		assertTrue(list, list.contains("seconds"));

		f = new TestServer.Client(7979);
		f.send("fingered");
		String one = f.rest();
		assertTrue(one, one.contains("fingered -- "));
		assertTrue(one, one.contains("Real name: Finn Gerd"));
		// The plan, stored with escaped CR LF, is printed on its own lines under Plan:, and no
		// E-mail line appears because the info file has none.
		assertTrue(one, one.contains("Plan: \n  dig\n  sleep"));
		assertFalse(one, one.contains("E-mail"));
		user.close();
	}
}
