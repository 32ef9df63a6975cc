/*
 * Reaches the world through the straw broker: a bundle opened with a name+password key yields the
 * user's db container, whose children come back as dynamic proxies, and the test checks that
 * paths, iteration, errors, arguments and lists pass through them.
 */
package quaberix.straw;

import static org.junit.Assert.*;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Iterator;

import org.junit.Test;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;

public class StrawTest
{
	@Test
	public void aBoundWorldIsReachedThroughTheBroker() throws Exception
	{
		TestServer.Client c = TestServer.login("strawman", "pw");
		Container db = (Container)Database.main.root.resolve("/world/db");
		reach();
		// the opening keeps the proxy's parent on its own side
		assertSame(Database.main.root.resolve("/world"), db.getParentContainer());
		assertEquals("/world/db/strawman", ((Container)db.resolve("strawman")).getAbsolutePath());
		c.close();
	}

	void reach() throws Exception
	{

		StrawBundel bundel = new StrawBundel("straw");
		// The key joins name and password with a plus; the opening it returns gives the user's db
		// container under the same key.
		Container opening = (Container)bundel.getByName("strawman+pw");
		assertTrue(opening instanceof StrawOpening);
		Container home = (Container)opening.getByName("strawman+pw");
		assertEquals("db", home.getName());
		assertSame(opening, home.getParentContainer());
		Container user = (Container)home.resolve("strawman");
		// Entries beneath the home come back as dynamic proxies, not as the server's own objects.
		assertTrue(java.lang.reflect.Proxy.isProxyClass(user.getClass()));
		assertEquals("strawman", user.getName());
		boolean found = false;
		for (Iterator i = home.iterator(); i.hasNext();)
			found |= ((Container)i.next()).getName().equals("strawman");
		assertTrue(found);

		// a call that fails there fails here, with the server's exception, or the one it answers
		try
		{
			user.resolve("nosuch");
			fail();
		}
		catch (BadPathException e)
		{}
		Container local = (Container)Database.main.root.resolve("/world/db/strawman");
		// An exception stored as the entry boom is thrown, not returned, when the proxy reads it.
		local.add("boom", new IllegalStateException("stored"));
		try
		{
			user.getByName("boom");
			fail();
		}
		catch (IllegalStateException e)
		{}
		// an argument of a class that implements the parameter's type
		user.move(new quaberix.forum.GenericUser("guest"));
		assertEquals("guest", ((Container)local.getByName("guest")).getName());
		// an array of proxies of different interfaces
		java.util.List mixed = new java.util.ArrayList();
		mixed.add(new Object());
		mixed.add(new quaberix.tree.GenericContainer("inlist"));
		local.add("mixed", mixed);
		Object[] got = ((java.util.List)user.getByName("mixed")).toArray();
		assertEquals("inlist", ((Container)got[1]).getName());

		try
		{
			// An unknown key fails at the opening with a BadPathException, while the broker itself
			// answers with a RemoteException naming the key.
			opening.getByName("nobody+x");
			fail();
		}
		catch (BadPathException e)
		{}
		StrawBroker broker = (StrawBroker)Naming.lookup("//localhost:1099/StrawBroker");
		try
		{
			broker.lookup("nobody+x");
			fail();
		}
		catch (RemoteException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Not registered: nobody+x"));
		}
		try
		{
			// An unknown reference, here 7, is refused with its value in the message.
			broker.call(new Integer(7), "getName", null);
			fail();
		}
		catch (RemoteException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Bad reference: 7"));
		}
	}
}
