/*
 * Drives the running server through logged-in clients to check room speech, navigation,
 * descriptions and chat bots. Each test logs clients in, has the God admin build rooms and things
 * under /world/public and move users into them, then sends typed lines and waits for the text it
 * expects. Each test gives its users and rooms names no other test uses.
 */
package quaberix.extra;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;
import quaberix.user.Admin;

public class RoomTest
{
	/**
	 * Starts the server, then resolves the admin at /world/God that builds and moves objects for
	 * the tests.
	 */
	static Admin god() throws Exception
	{
		TestServer.start();
		return (Admin)Database.main.root.resolve("/world/God");
	}

	@Test
	public void sayEmoteAndWhisperInARoom() throws Exception
	{
		TestServer.Client ann = TestServer.login("ann", "p");
		TestServer.Client ben = TestServer.login("ben", "p");
		Admin god = god();
		// The chair is a plain container, not a user, so whispering to it gets the deaf reply
		// below.
		god.newobj("quaberix.extra.GenericRoom", "/world/public", "hall");
		god.newobj("quaberix.tree.GenericContainer", "/world/public/hall", "chair");
		// Move paths are relative to /world: db/ann is the user ann and public/hall the room just
		// made.
		god.move("db/ann", "public/hall");
		god.move("db/ben", "public/hall");
		ann.send("say hi there");
		ann.expect("hi there");
		ben.expect("hi there");
		// the client sees bytes as ISO-8859-1 chars: a line typed in UTF-8 comes back in UTF-8
		ann.send("say caf\u00e9 na\u00efve");
		ben.expect(new String("caf\u00e9 na\u00efve".getBytes("UTF-8"), "ISO-8859-1"));
		ann.send("emote waves");
		ben.expect("ann waves");
		ann.send("whisper ben psst");
		ben.expect("ann whispers, \"psst\"");
		ann.expect("You whisper to ben");
		ann.send("whisper nobody psst");
		ann.expect("There is no one here by that name.");
		ann.send("whisper chair psst");
		ann.expect("chair appears to be deaf.");
		// The marker round trip returns all ben received since his last expect; none of the failed
		// whispers may be in it.
		ben.send("marker");
		String heard = ben.expect("Unknown command: marker");
		assertFalse(heard, heard.contains("psst"));
	}

	@Test
	public void lookDigGoAndDescribe() throws Exception
	{
		TestServer.Client cat = TestServer.login("cat", "p");
		Admin god = god();
		god.newobj("quaberix.extra.Navigating", "/world/public", "nav");
		god.newobj("quaberix.extra.GenericRoom", "/world/public/nav", "r1");
		god.newobj("quaberix.extra.GenericRoom", "/world/public/nav", "r2");
		Container catUser = (Container)Database.main.root.resolve("/world/db/cat");
		god.move("db/cat", "public/nav/r1");
		// Before dig there is no east exit; dig adds one leading to r2 by absolute path, and the
		// next go follows it.
		cat.send("go east");
		cat.expect("No such exit.");
		cat.send("dig east /world/public/nav/r2");
		cat.send("go east");
		cat.send("look");
		// A room with no description set shows this default text.
		cat.expect("Not descriptive...");
		Container r2 = (Container)Database.main.root.resolve("/world/public/nav/r2");
		// The looker's parent container proves the move happened, not just the output.
		assertSame(r2, catUser.getParentContainer());

		god.newobj("quaberix.extra.Describing", "/world/public", "desc");
		god.newobj("quaberix.extra.GenericRoom", "/world/public/desc", "parlour");
		god.newobj("quaberix.tree.GenericContainer", "/world/public/desc/parlour", "lamp");
		god.newobj("quaberix.tree.GenericContainer", "/world/public/desc/parlour", "rug");
		god.newobj("quaberix.tree.GenericContainer", "/world/public/desc/parlour", "sofa");
		// cat now lives under r2, so its full path changed with the earlier go.
		god.move("/world/public/nav/r2/cat", "public/desc/parlour");
		cat.send("describe Cosy and warm");
		cat.send("look");
		String seen = cat.expect(" here.");
		// The test expects a line holding only ?, then the new description on a line of its own.
		assertTrue(seen, seen.contains("\n?\n") && seen.contains("\nCosy and warm\n"));
		// Contents come in any order, so each slot accepts all three names; the looker is left
		// out, so text like cat and lamp must never appear.
		assertTrue(seen, seen.matches("(?s).*You see (lamp|rug|sofa), (lamp|rug|sofa) and (lamp|rug|sofa) here\\."));
		assertFalse(seen, seen.contains("cat and") || seen.contains(", cat"));

		// things that come in after the looker are listed before it: the "and" stays
		god.newobj("quaberix.extra.GenericRoom", "/world/public", "den");
		god.move("/world/public/desc/parlour/cat", "public/den");
		god.newobj("quaberix.tree.GenericContainer", "/world/public/den", "chair");
		god.newobj("quaberix.tree.GenericContainer", "/world/public/den", "stool");
		cat.send("look");
		seen = cat.expect(" here.");
		assertTrue(seen, seen.matches("(?s).*You see (chair|stool) and (chair|stool) here\\."));
	}

	@Test
	public void ravenRelaysAndLoggerBotLogs() throws Exception
	{
		TestServer.Client dan = TestServer.login("dan", "p");
		TestServer.Client eve = TestServer.login("eve", "p");
		Admin god = god();
		god.newobj("quaberix.extra.GenericRoom", "/world/public", "roost");
		Raven raven = (Raven)god.newobj("quaberix.extra.Raven", "/world/public/roost", "raven");
		// The test expects the raven to repeat its master's whispers to the room, and others'
		// speech back to its master prefixed with raven:.
		raven.setMaster("/world/db/dan");
		// Deleting any old log means the poll below sees only lines from this test.
		new File("log.txt").delete();
		god.newobj("quaberix.extra.LoggerBot", "/world/public/roost", "logger");
		god.move("db/dan", "public/roost");
		god.move("db/eve", "public/roost");
		dan.send("whisper raven nevermore");
		eve.expect("nevermore");
		eve.send("say caw");
		dan.expect("raven: caw");
		String log = "";
		// The log may lag behind the chat, so it is polled for up to ten seconds until the last
		// line shows up.
		long end = System.currentTimeMillis() + 10000;
		while (!log.contains("caw") && System.currentTimeMillis() < end)
			log = TestServer.read("log.txt");
		assertTrue(log, log.contains("nevermore\n") && log.contains("caw\n"));
	}
}
