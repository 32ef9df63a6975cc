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
		Container pub = (Container)bundle.getByName("localhost:13434");
		assertEquals("public", pub.getName());
		assertSame(bundle, pub.getParentContainer());
		Container remoteChild = (Container)pub.resolve("fatchild");
		assertEquals("fatchild", remoteChild.getName());
		assertEquals("green", remoteChild.getProperty("colour"));
		remoteChild.setProperty("colour", "blue");
		assertEquals("blue", child.getProperty("colour"));

		// a call that fails on the server comes back at once, as no result
		assertNull(pub.resolve("nosuch"));
		assertEquals("public", pub.getName());
	}
}
