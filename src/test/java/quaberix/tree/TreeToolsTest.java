/*
 * Exercises the container kinds of the tree package: merged, generic, ordered, redirect and
 * transient containers, listener events, a serialisation round trip, and the TreeUtils child
 * listings.
 */
package quaberix.tree;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

import quaberix.TestServer;

public class TreeToolsTest
{
	/**
	 * Joins the names of the iterated entries with single spaces; every entry must be Nameable or
	 * the cast fails.
	 */
	static String names(Iterator i)
	{
		String s = "";
		while (i.hasNext())
			s += ((Nameable)i.next()).getName() + " ";
		return s.trim();
	}

	@Test
	public void mergedContainerReadsCoreThenOverflowAndAddsToOverflow() throws Exception
	{
		GenericContainer core = new GenericContainer("core");
		GenericContainer overflow = new GenericContainer("overflow");
		core.add(new GenericContainer("a"));
		overflow.add(new GenericContainer("b"));
		MergedContainer merged = new MergedContainer(core, overflow);
		// An add through the merged view lands in the overflow container.
		merged.add(new GenericContainer("c"));
		assertEquals("c", ((Nameable)overflow.getByName("c")).getName());
		assertSame(core.getByName("a"), merged.getByName("a"));
		assertSame(overflow.getByName("b"), merged.getByName("b"));
		String all = names(merged.iterator());
		// Either order of b and c is accepted, so only the core entry a is fixed to come first.
		assertTrue(all, all.equals("a b c") || all.equals("a c b"));
		assertEquals(3, merged.size());
		assertFalse(merged.isEmpty());
	}

	@Test
	public void genericContainerRemovesEachKindOfEntryAndTellsListenersOnce() throws Exception
	{
		GenericContainer box = new GenericContainer("box");
		final int[] entries = {0};
		ContainerListener counter = new ContainerListener()
		{
			public void enterEvent(String name, Object obj) { entries[0]++; }
			public void exitEvent(Object obj) {}
		};
		box.addContainerListener(counter);
		// One named add fires enterEvent once; the listener is then removed so later adds are not
		// counted.
		box.add("named", new GenericContainer("x"));
		assertEquals(1, entries[0]);
		box.removeContainerListener(counter);
		// a container without a name and a nameable that is no container leave when removed
		GenericContainer nameless = new GenericContainer();
		Redirect link = new Redirect("link", "/");
		box.add(nameless);
		box.add(link);
		box.remove(nameless);
		box.remove(link);
		assertEquals(1, box.size());
		assertNull(nameless.getParentContainer());
		// removing an unknown name, or the name of an entry that is no container
		box.add(link);
		box.removeByName("none");
		box.removeByName("link");
		// With link added back the size is 2; the unknown name removes nothing and link goes,
		// leaving 1.
		assertEquals(1, box.size());

		// a container read back from its serialised form takes listeners and entries
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
		// A container read back starts with no entries and still takes listeners: the add of loose
		// raises the count from 1 to 2.
		out.writeObject(new GenericContainer("stored"));
		out.close();
		GenericContainer back = (GenericContainer)new java.io.ObjectInputStream(
			new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertFalse(back.keys().hasNext());
		back.addContainerListener(counter);
		back.add("loose");
		assertEquals(2, entries[0]);
	}

	@Test
	public void orderedContainerKeepsOrderAndMovesAChild() throws Exception
	{
		OrderedContainer ordered = new OrderedContainer("list");
		String[] n = {"one", "two", "three", "four"};
		for (int x = 0; x < n.length; x++)
			ordered.add(new GenericContainer(n[x]));
		assertEquals("one two three four", names(ordered.iterator()));
		// Moving four to position 0 shifts the others back one place, from one two three four to
		// four one two three.
		ordered.changePosition((Container)ordered.getByName("four"), 0);
		assertEquals("four one two three", names(ordered.iterator()));
	}

	@Test
	public void redirectResolvesToItsPath() throws Exception
	{
		TestServer.start();
		GenericContainer box = new GenericContainer("box");
		box.add(new Redirect("link", "/world/public"));
		assertEquals("/world/public", ((Container)box.resolve("link")).getAbsolutePath());
		// Iterating the box yields the redirect's target, /world/public, not the redirect itself.
		assertEquals("public", ((Nameable)box.iterator().next()).getName());
	}

	@Test
	public void transientContainerIsNotPersistedAndTreeUtilsListChildren() throws Exception
	{
		GenericContainer saved = new GenericContainer("saved");
		final int[] persisted = {0};
		// persist is overridden to count what a child's persistSelf passes up to this parent.
		GenericContainer parent = new GenericContainer("parent")
		{
			public void persist(Container c)
			{
				persisted[0]++;
			}
		};
		TransientContainer temp = new TransientContainer("temp");
		parent.add(temp);
		parent.add(saved);
		temp.persistSelf();
		assertEquals(0, persisted[0]);
		saved.persistSelf();
		assertEquals(1, persisted[0]);

		parent.add("loose");
		Map map = TreeUtils.childrenToMap(parent);
		assertSame(temp, map.get("temp"));
		// An entry with no name is keyed anonymous0 in the map, and all three children appear in
		// the array.
		assertEquals("loose", map.get("anonymous0"));
		assertEquals(3, TreeUtils.childrenToArray(parent).length);
	}
}
