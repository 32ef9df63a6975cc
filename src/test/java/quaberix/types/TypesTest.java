/*
 * Checks conversion and type checks through the server's Types table, and that the driver manager
 * makes an instance from a properties key and refuses an unknown class.
 */
package quaberix.types;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.drivers.DriverManager;
import quaberix.drivers.DriverNotFoundException;
import quaberix.rmi.RMIClient;

public class TypesTest
{
	@Test
	public void convertsArraysAndChecksBuiltInTypes() throws Exception
	{
		TestServer.start();
		Types types = Database.main.types;
		// An array string names its element type before a colon and may nest: Integer:[1,[2,3]]
		// gives a MudArray holding 1 and a Vector of 2 and 3.
		Vector v = (Vector)types.convert("Array", "Integer:[1,[2,3]]");
		assertTrue(v instanceof MudArray);
		assertEquals(Integer.valueOf(1), v.elementAt(0));
		assertEquals(Integer.valueOf(3), ((Vector)v.elementAt(1)).elementAt(1));
		// Without the element type, or with an element that is no Integer, conversion yields null.
		assertNull(types.convert("Array", "[1,2]"));
		assertNull(types.convert("Array", "Integer:[1,x]"));
		assertEquals(Integer.valueOf(7), types.convert("Integer", "7"));
		assertTrue(types.checktype("String", "s"));
		assertFalse(types.checktype("Integer", "s"));
		assertFalse(types.checktype("nosuch", "s"));
		assertEquals("java.util.Vector", types.classname("Array"));
		assertEquals("void", types.classname("nosuch"));
	}

	@Test
	public void driverManagerMakesRmiClassesByName() throws Exception
	{
		TestServer.write("drivers.properties", "client=RMIClient\nmissing=NoSuchDriver\n");
		DriverManager drivers = new DriverManager("drivers.properties");
		assertTrue(drivers.make("client") instanceof RMIClient);
		try
		{
			drivers.make("missing");
			fail();
		}
		catch (DriverNotFoundException e)
		{}
	}
}
