/*
 * Writes an outline file, reads it through NanoXMLBridge and checks the tree. It then sets the
 * root's colour, persists it and reads the file again, so the tree and the new value must survive
 * the round trip. The tag becomes @type, body text becomes @text, id becomes the name and other
 * attributes become properties.
 */
package quaberix.xml;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

import quaberix.TestServer;
import quaberix.tree.Container;

public class NanoXMLBridgeTest
{
	@Test
	public void readsATreeAndWritesItBack() throws Exception
	{
		TestServer.write("outline.xml", "<outline id=\"top\" open=\"true\"><item id=\"first\" colour=\"red\">text one</item><item id=\"second\"/></outline>");
		NanoXMLBridge bridge = new NanoXMLBridge("outline.xml");
		check(bridge);
		bridge.setProperty("colour", "blue");
		bridge.persistSelf();
		NanoXMLBridge again = new NanoXMLBridge("outline.xml");
		check(again);
		assertEquals("blue", again.getProperty("colour"));
	}

	/**
	 * Both reads use this check: the children come in document order, and there are exactly two.
	 */
	static void check(Container c) throws Exception
	{
		assertEquals("outline", c.getProperty("@type"));
		assertTrue(c.getOpen());
		Iterator i = c.iterator();
		Container first = (Container)i.next();
		assertEquals("first", first.getName());
		assertEquals("item", first.getProperty("@type"));
		assertEquals("red", first.getProperty("colour"));
		assertEquals("text one", first.getProperty("@text"));
		assertEquals("second", ((Container)i.next()).getName());
		assertFalse(i.hasNext());
	}
}
