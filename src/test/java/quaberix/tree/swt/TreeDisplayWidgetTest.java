package quaberix.tree.swt;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.gui.Manager;
import quaberix.gui.ManagerTest;
import quaberix.tree.Container;
import quaberix.xml.NanoXMLBridge;

/**
 * The SWT tree editor under Xvfb on an outline placed in the world, as from a Scheme session. Its
 * constructor runs the event loop, so it runs in a thread of its own, and the test acts on the
 * window through its display.
 */
public class TreeDisplayWidgetTest
{
	Display display;
	Shell shell;

	/**
	 * Runs c on the display's thread and waits. syncExec carries no checked exception out, so one
	 * thrown inside is handed back and rethrown here; a result that is itself an Exception is
	 * thrown too.
	 */
	Object ui(final Callable c) throws Exception
	{
		final Object[] result = new Object[1];
		display.syncExec(new Runnable() { public void run()
		{
			try
			{
				result[0] = c.call();
			}
			catch (Exception e)
			{
				result[0] = e;
			}
		}});
		if (result[0] instanceof Exception) throw (Exception)result[0];
		return result[0];
	}

	/**
	 * Depth-first search for the item whose master is master, by identity; null if none. Every
	 * item must be a SlaveTreeItem or the cast fails.
	 */
	static TreeItem item(TreeItem[] items, Object master)
	{
		for (int i = 0; i < items.length; i++)
		{
			if (((SlaveTreeItem)items[i]).getMaster() == master) return items[i];
			TreeItem found = item(items[i].getItems(), master);
			if (found != null) return found;
		}
		return null;
	}

	/** The item of master as {expanded, item count, parent item's master}, or null when there is none. */
	Object[] item(final Object master) throws Exception
	{
		return (Object[])ui(new Callable() { public Object call()
		{
			// The tree is the window's first child.
			TreeItem i = item(((Tree)shell.getChildren()[0]).getItems(), master);
			if (i == null) return null;
			SlaveTreeItem parent = (SlaveTreeItem)i.getParentItem();
			return new Object[] {Boolean.valueOf(i.getExpanded()), Integer.valueOf(i.getItemCount()), parent == null ? null : parent.getMaster()};
		}});
	}

	void select(final Object master) throws Exception
	{
		// setSelection alone sends no event, so a Selection event is sent by hand for the widget
		// to act on.
		ui(new Callable() { public Object call()
		{
			Tree tree = (Tree)shell.getChildren()[0];
			Event e = new Event();
			e.item = item(tree.getItems(), master);
			tree.setSelection((TreeItem)e.item);
			tree.notifyListeners(SWT.Selection, e);
			return null;
		}});
	}

	void menu(final String text) throws Exception
	{
		// Every item with this text, in every menu, runs its selection listeners as a click would.
		ui(new Callable() { public Object call()
		{
			MenuItem[] menus = shell.getMenuBar().getItems();
			for (int m = 0; m < menus.length; m++)
			{
				MenuItem[] items = menus[m].getMenu().getItems();
				for (int i = 0; i < items.length; i++)
					if (items[i].getText().equals(text))
						items[i].notifyListeners(SWT.Selection, new Event());
			}
			return null;
		}});
	}

	/** Types into the text field at this index of the window: 1 is the editor, 2 the mini-buffer. */
	String type(final int field, final String text) throws Exception
	{
		return (String)ui(new Callable() { public Object call()
		{
			Text t = (Text)shell.getChildren()[field];
			// as typed at the end; append would hold a text position across the listeners' own changes
			t.setText(t.getText() + text);
			return t.getText();
		}});
	}

	@Test
	public void editsAnOutlineOfTheWorld() throws Exception
	{
		TestServer.start();
		TestServer.write("swt-tree.xml", "<outline id=\"top\" open=\"true\"><outline id=\"a\" open=\"true\" description=\"first\">"
			+ "<outline id=\"a1\"/></outline><outline id=\"b\"><outline id=\"b1\"/></outline></outline>");
		final NanoXMLBridge outline = new NanoXMLBridge("swt-tree.xml");
		((Container)Database.main.root.resolve("/world/public")).move(outline);
		final Container a = (Container)outline.getByName("a");
		final Container b = (Container)outline.getByName("b");
		final String leaf = "a leaf";
		// A plain string child, used below to try removing an entry that is no container.
		b.add(leaf);
		// The thread ends only once the shell is closed, which the end of the test checks.
		Thread thread = new Thread() { public void run() { new TreeDisplayWidget("/world/public/swt-tree.xml"); } };
		thread.start();
		// the display is found while it is still being built; it runs the call once the window is open
		for (long end = System.currentTimeMillis() + 10000; shell == null; Thread.sleep(20))
		{
			// Gives up after ten seconds if no window has opened.
			assertTrue(System.currentTimeMillis() < end);
			// null until the thread has made its display.
			display = Display.findDisplay(thread);
			try
			{
				if (display != null)
					display.syncExec(new Runnable() { public void run() { shell = display.getShells()[0]; } });
			}
			catch (NullPointerException e)
			{
			}
		}

		assertEquals(Boolean.TRUE, item(a)[0]);
		assertEquals(Boolean.FALSE, item(b)[0]);
		// The outline's item holds a and b.
		assertEquals(Integer.valueOf(2), item(outline)[1]);

		// the editor shows the selection's text, and what is typed goes to that property
		select(a);
		assertNull(a.getProperty("@text"));
		// Typing nothing returns the field's current text.
		assertEquals("first", type(1, ""));
		type(1, " edited");
		assertEquals("first edited", a.getProperty("description"));
		// With no @text, the typed text goes to description and @text is not created.
		assertNull(a.getProperty("@text"));

		// Add child and Add peer ask a name in the mini-buffer
		select(b);
		menu("Add child");
		assertEquals("Name: ", type(2, ""));
		// The newline ends the answer in the mini-buffer.
		type(2, "c\n");
		final Container c = (Container)b.getByName("c");
		assertEquals("outline", c.getProperty("@type"));
		assertNotNull(item(c));
		select(a);
		menu("Add peer");
		// Add peer of a puts p beside a, under outline.
		type(2, "p\n");
		assertSame(outline, ((Container)outline.getByName("p")).getParentContainer());

		// Remove node asks first
		select(c);
		menu("Remove node");
		assertEquals("Are you sure? ", type(2, ""));
		type(2, "n\n");
		assertSame(b, c.getParentContainer());
		select(c);
		menu("Remove node");
		type(2, "y\n");
		assertNull(c.getParentContainer());
		assertNull(item(c));
		// nothing is selected after a removal, and the editor goes on
		menu("Add child");
		// The message shows in the mini-buffer.
		assertEquals("No node selected.", type(2, ""));
		// an entry that is no container is not removed
		select(leaf);
		menu("Remove node");
		assertEquals("Master is not a container.", type(2, ""));
		assertTrue(b.contains(leaf));
		// The leaf is taken out by hand afterwards.
		b.remove(leaf);

		// Cut node, then Paste into b; cut again and Paste node beside b
		select(a);
		menu("Cut node");
		assertNull(a.getParentContainer());
		assertNull(item(a));
		select(b);
		menu("Paste into");
		assertSame(b, a.getParentContainer());
		assertSame(b, item(a)[2]);
		select(a);
		menu("Cut node");
		select(b);
		menu("Paste node");
		assertSame(outline, a.getParentContainer());
		// a keeps its own child a1 through cut and paste.
		assertEquals(Integer.valueOf(1), item(a)[1]);
		assertSame(outline, item(a)[2]);

		menu("Save tree");
		String xml = TestServer.read("swt-tree.xml");
		// The file holds the added peer and a's child, moved along with a.
		assertTrue(xml, xml.indexOf("id=\"p\"") != -1 && xml.indexOf("id=\"a1\"") != -1);

		java.util.List before = java.util.Arrays.asList(Frame.getFrames());
		menu("Spawn shell");
		ManagerTest.opened(before, Manager.class).dispose();

		// Closing the shell ends the event loop, so the constructor returns and its thread
		// finishes.
		ui(new Callable() { public Object call() { shell.close(); return null; } });
		thread.join(10000);
		assertFalse(thread.isAlive());
		outline.remove();
	}
}
