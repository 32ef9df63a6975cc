/*
 * Checks the proxy wrappers around tree containers. place starts the test server and, as the God
 * admin, creates a wrapper object under /world/public and a GenericContainer named thing inside
 * it, then resolves the thing through the main tree. The result shows which interfaces the wrapper
 * adds. The other tests build proxies directly: a viral one that wraps what it resolves, a soft
 * one that follows a path, and proxies that pass calls on to a wrapped object.
 */
package quaberix.proxy;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.extra.Description;
import quaberix.extra.Descriptive;
import quaberix.extra.Navigable;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.tree.Nameable;
import quaberix.tree.PropertyHolder;
import quaberix.tree.Redirect;
import quaberix.user.Admin;

public class WrappingContainersTest
{
	static Container place(String wrapper, String name) throws Exception
	{
		TestServer.start();
		// The admin's newobj takes a class name, a parent path and a name.
		Admin god = (Admin)Database.main.root.resolve("/world/God");
		god.newobj(wrapper, "/world/public", name);
		god.newobj("quaberix.tree.GenericContainer", "/world/public/" + name, "thing");
		return (Container)Database.main.root.resolve("/world/public/" + name + "/thing");
	}

	@Test
	public void wrappersReplaceTheObjectByAProxyThatStillAnswers() throws Exception
	{
		// The thing resolved inside a Navigating wrapper is Navigable and still answers getName.
		Container nav = place("quaberix.extra.Navigating", "wrapnav");
		assertTrue(nav instanceof Navigable);
		assertEquals("thing", nav.getName());
		Container desc = place("quaberix.extra.Describing", "wrapdesc");
		((Descriptive)desc).setTitle("Thing");
		assertEquals("Thing", ((Descriptive)desc).getTitle());
		Container ann = place("quaberix.proxy.Annotating", "wrapann");
		((Annotated)ann).setAnnotation("note");
		assertEquals("note", ((Annotated)ann).getAnnotation());
		// The absolute path is the real tree path even through the wrapper.
		assertEquals("/world/public/wrapann/thing", ann.getAbsolutePath());

		// The Debugging wrapper prints calls and their results, so System.out is captured and
		// restored in finally even when an assertion fails.
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			Container dbg = place("quaberix.extra.Debugging", "wrapdbg");
			assertEquals(0, dbg.size());
			((Admin)Database.main.root.resolve("/world/God")).delobj("/world/public/wrapdbg/thing");
			assertEquals(0, ((Container)Database.main.root.resolve("/world/public/wrapdbg")).size());
		}
		finally
		{
			System.setOut(old);
		}
		assertTrue(printed.toString(), printed.toString().contains("thing.size() returned 0"));

		// a container whose interfaces come from its superclass stays a container in each wrapper
		String[] wrappers = {"wrapnav", "wrapdesc", "wrapann", "wrapdbg"};
		for (int x = 0; x < wrappers.length; x++)
		{
			((Admin)Database.main.root.resolve("/world/God")).newobj("quaberix.extra.Debugging", "/world/public/" + wrappers[x], "sub");
			assertTrue(wrappers[x], Database.main.root.resolve("/world/public/" + wrappers[x] + "/sub") instanceof Container);
		}
		assertTrue(Database.main.root.resolve("/world/public/wrapdesc/sub") instanceof Descriptive);
		assertTrue(Database.main.root.resolve("/world/public/wrapann/sub") instanceof Annotated);
	}

	@Test
	public void viralAnnotationWrapsAndCachesResolvedObjects() throws Exception
	{
		Container top = place("quaberix.tree.GenericContainer", "virals");
		top.add(new GenericContainer("inner"));
		// Wrapping top makes each object resolved through it Annotated, and a second resolve of
		// the same name returns the very same wrapper from a cache.
		Container viral = (Container)ViralAnnotationProxy.newInstance(top);
		Object inner = viral.resolve("inner");
		assertTrue(inner instanceof Annotated);
		assertEquals("inner", ((Nameable)inner).getName());
		assertSame(inner, viral.resolve("inner"));
	}

	@Test
	public void softProxyLooksUpItsPathAndSerialisesAsAReference() throws Exception
	{
		Container thing = place("quaberix.tree.GenericContainer", "softs");
		// The soft proxy keeps its own name, alias, but property reads go to whatever the path
		// resolves to, so a value set afterwards is seen.
		Container soft = SoftProxy.newInstance("alias", "/world/public/softs/thing");
		assertEquals("alias", soft.getName());
		thing.setProperty("colour", "red");
		assertEquals("red", soft.getProperty("colour"));

		// The SoftReference held by the handler carries the path the proxy follows.
		SoftReference ref = ((SoftProxy)Proxy.getInvocationHandler(soft)).getReference();
		assertEquals("/world/public/softs/thing", ref.getPath());
	}

	@Test
	public void interfaceAndGenericContainerProxiesPassCallsOn() throws Exception
	{
		// InterfaceProxy passes calls of the named interface to the wrapped object.
		Object named = InterfaceProxy.newInstance(new Redirect("real", "/"), Nameable.class);
		assertEquals("real", ((Nameable)named).getName());
		// calls whose arguments are of subtypes of the declared parameters, or primitives
		Container box = (Container)InterfaceProxy.newInstance(new GenericContainer("box"), PropertyHolder.class);
		box.setProperty("colour", "red");
		box.setOpen(true);
		box.move(new GenericContainer("c"));
		assertEquals("red", box.getProperty("colour"));
		assertTrue(box.getOpen());
		assertEquals("c", ((Nameable)box.getByName("c")).getName());

		Container outer = new GenericContainer("outer");
		Container proxy = GenericContainerProxy.newInstance("wrapped", new Description("Title", "text"));
		outer.add(proxy);
		assertSame(outer, proxy.getParentContainer());
		// The parent is outer, the path comes out as /wrapped, and Descriptive calls reach the
		// wrapped Description.
		assertEquals("/wrapped", proxy.getAbsolutePath());
		assertEquals("Title", ((Descriptive)proxy).getTitle());
	}
}
