/*
 * Checks what server start-up leaves behind: the services and modules it lists, the /world tree
 * with God as an Admin, loaders that skip broken entries, and the user database's handling of God.
 */
package quaberix.server;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.user.Admin;
import quaberix.user.UserDatabase;

public class MudServerTest
{
	@Test
	public void startLoadsServicesAndModulesAndPlacesGod() throws Exception
	{
		TestServer.start();
		String out = TestServer.startOutput;
		assertEquals(out, set("telnet finger pb ircd"), listed(out, "Services running:\n"));
		assertEquals(out, set("db xmlrpc web mail irc"), listed(out, "Modules loaded:\n"));
		Container root = Database.main.root;
		assertEquals(GenericContainer.class, root.resolve("/world/db").getClass());
		assertEquals("/world/db", ((Container)root.resolve("world/db")).getAbsolutePath());
		assertTrue(root.resolve("/world/God") instanceof Admin);
		assertTrue(root.resolve("/world/public") instanceof Container);
	}

	static java.util.Set set(String names)
	{
		return new java.util.HashSet(java.util.Arrays.asList(names.split(" ")));
	}

	/**
	 * Takes the lines after heading up to a line holding only a dot, as a set; for "Modules
	 * loaded:\ndb\nweb\n.\n" start points at db, the cut gives "db\nweb", and the result is {db,
	 * web}.
	 */
	static java.util.Set listed(String out, String heading)
	{
		int start = out.indexOf(heading) + heading.length();
		return set(out.substring(start, out.indexOf("\n.\n", start)).replace('\n', ' '));
	}

	@Test
	public void brokenModuleIsReportedAndOthersLoad() throws Exception
	{
		TestServer.start();
		TestServer.write("config/good.config", "location=/world/public\nname=parts\nwidget=quaberix.tree.GenericContainer\n");
		TestServer.write("config/bad.config", "location=/world/public\nname=bad\n");
		// Only good is expected to load: bad names a class that does not exist, and no config file
		// is written for noconfig.
		TestServer.write("test-modules.config", "good=quaberix.server.ConfigModule\nbad=no.such.Module\nnoconfig=quaberix.tree.GenericContainer\n");
		ModuleLoader loader = new ModuleLoader("test-modules.config");
		assertEquals(1, loader.modules.size());
		// The good module sits at its config's location under its config's name and holds the
		// widget its config names.
		ConfigModule module = (ConfigModule)Database.main.root.resolve("/world/public/parts");
		assertTrue(module.iterator().next() instanceof GenericContainer);

		TestServer.write("test-services.config", "telnet2=Socket\nnone=Nothing\n");
		// telnet2 names an interpreter that does not exist and none a service kind Nothing, so no
		// service is expected to start.
		TestServer.write("config/telnet2.config", "port=2324\nparser=Word\ninterpreter=NoSuch\nformatter=Line\n");
		ServiceManager manager = new ServiceManager("test-services.config");
		assertTrue(manager.services.isEmpty());
	}

	@Test
	public void userDatabaseKeepsGod() throws Exception
	{
		TestServer.start();
		UserDatabase users = (UserDatabase)Database.main.root.resolve("users");
		assertTrue(users.exists("God"));
		assertNotNull(users.validate("God", "God"));
		assertNull(users.validate("God", "wrong"));
		assertFalse(users.adduser("God", "x", null));
		// God can be deleted and added back; the re-add with the /world/God admin returns the
		// database to its start-up state.
		assertTrue(users.deluser("God"));
		assertFalse(users.exists("God"));
		assertTrue(users.adduser("God", "God", (Admin)Database.main.root.resolve("/world/God")));
	}
}
