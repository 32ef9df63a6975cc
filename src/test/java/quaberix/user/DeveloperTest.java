/*
 * Checks that an Admin creates, moves, finds and deletes objects with paths taken from its own
 * place. A null place puts the new object beside the admin. The relative path "public/shed"
 * resolves under /world, where God stands.
 */
package quaberix.user;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;

public class DeveloperTest
{
	@Test
	public void newobjMoveGetobjAndDelobjRelativeToThePlace() throws Exception
	{
		TestServer.start();
		Admin god = (Admin)Database.main.root.resolve("/world/God");
		Container shed = god.newobj("quaberix.tree.GenericContainer", "/world/public", "shed");
		Container here = god.newobj("quaberix.tree.GenericContainer", null, "spade");
		assertSame(god.getParentContainer(), here.getParentContainer());
		god.move("spade", "public/shed");
		assertSame(shed, here.getParentContainer());
		assertSame(here, god.getobj("/world/public/shed/spade"));
		god.delobj("/world/public/shed/spade");
		assertNull(here.getParentContainer());
		try
		{
			// Resolving the deleted name must throw BadPathException. Reaching fail means the shed
			// still lists spade.
			shed.resolve("spade");
			fail("spade still there");
		}
		catch (BadPathException e)
		{}
		// An unknown class name gives null, not an exception.
		assertNull(god.newobj("no.such.Class", null, "x"));
	}
}
