/*
 * Logs in two clients and checks the command shell's replies: speaking outside a room is refused,
 * and unknown words are reported by name.
 */
package quaberix.server;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.TestServer;

public class CommandShellTest
{
	@Test
	public void commandsRunFromEnvPackagesWithOutputOnTheirOwnConnection() throws Exception
	{
		TestServer.Client one = TestServer.login("shellone", "p");
		TestServer.Client two = TestServer.login("shelltwo", "p");
		one.send("");
		one.send("say hello");
		one.expect("You are not in a room.");
		one.send("xyzzy");
		one.expect("Unknown command: xyzzy");
		two.send("plugh");
		String seen = two.expect("Unknown command: plugh");
		// What two reads up to its own reply must not include the room message meant for one.
		assertFalse(seen, seen.contains("not in a room"));
		one.close();
		two.close();
	}
}
