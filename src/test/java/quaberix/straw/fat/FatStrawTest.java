/*
 * Opens a fat straw bundle on localhost:13434 and checks that /world/public and its children are
 * reached remotely, that property writes land on the server's object, and that a failed call
 * leaves the link usable.
 */
package quaberix.straw.fat;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class FatStrawTest
{
	@Test
	public void aBundleReachesWorldPublicOverThePbService() throws Exception
	{
		TestServer.start();
		GenericContainer child = new GenericContainer("fatchild");
		child.setProperty("colour", "green");
		((Container)Database.main.root.resolve("/world/public")).add(child);

		FatStrawBundle bundle = new FatStrawBundle("remote");
		// The host:port name opens a container named public whose parent is the bundle itself.
		Container pub = (Container)bundle.getByName("localhost:13434");
		assertEquals("public", pub.getName());
		assertSame(bundle, pub.getParentContainer());
		Container remoteChild = (Container)pub.resolve("fatchild");
		assertEquals("fatchild", remoteChild.getName());
		assertEquals("green", remoteChild.getProperty("colour"));
		remoteChild.setProperty("colour", "blue");
		// The change made through the remote child shows on the local object.
		assertEquals("blue", child.getProperty("colour"));

		// a call that fails on the server fails here too, and the next one goes on
		try
		{
			pub.resolve("nosuch");
			fail();
		}
		catch (java.lang.reflect.UndeclaredThrowableException e)
		{
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("nosuch"));
		}
		assertEquals("public", pub.getName());
	}
}
