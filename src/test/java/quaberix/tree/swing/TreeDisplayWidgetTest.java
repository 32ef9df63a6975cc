/*
 * Drives the Swing tree editor through its model, selection and menus on the event thread, and
 * checks each effect on the outline's containers: expansion flags, description edits, node
 * creation and removal through dialogs, cut and paste, saving and spawning a client window.
 */
package quaberix.tree.swing;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.gui.Manager;
import quaberix.gui.ManagerTest;
import quaberix.tree.Container;
import quaberix.xml.NanoXMLBridge;

/** The Swing tree editor under Xvfb on an outline placed in the world, as from a Scheme session. */
public class TreeDisplayWidgetTest
{
	/**
	 * Walks the whole tree model depth first and returns the first node whose user object prints
	 * as name, or null when none does.
	 */
	static DefaultMutableTreeNode node(TreeDisplayWidget w, String name)
	{
		Enumeration e = ((DefaultMutableTreeNode)w.tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
			if (n.getUserObject().toString().equals(name))
				return n;
		}
		return null;
	}

	static void select(final TreeDisplayWidget w, String name) throws Exception
	{
		final TreePath path = new TreePath(node(w, name).getPath());
		// invokeAndWait runs the selection on the event thread and returns only after it, so the
		// editor has reacted before the test reads it.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { w.tree.setSelectionPath(path); } });
	}

	/**
	 * Clicks every item in any menu whose text equals text, on the event thread, and returns once
	 * the clicks are done.
	 */
	static void menu(final TreeDisplayWidget w, final String text) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run()
		{
			for (int m = 0; m < w.frame.getJMenuBar().getMenuCount(); m++)
			{
				JMenu menu = w.frame.getJMenuBar().getMenu(m);
				for (int i = 0; i < menu.getItemCount(); i++)
					if (menu.getItem(i).getText().equals(text))
						menu.getItem(i).doClick();
			}
		}});
	}

	@Test
	public void editsAnOutlineOfTheWorld() throws Exception
	{
		TestServer.start();
		// The outline: top is open with children a and b; a is open with description first and
		// child a1; b is closed with child b1.
		TestServer.write("swing-tree.xml", "<outline id=\"top\" open=\"true\"><outline id=\"a\" open=\"true\" description=\"first\">"
			+ "<outline id=\"a1\"/></outline><outline id=\"b\"><outline id=\"b1\"/></outline></outline>");
		NanoXMLBridge outline = new NanoXMLBridge("swing-tree.xml");
		((Container)Database.main.root.resolve("/world/public")).move(outline);
		final TreeDisplayWidget w = new TreeDisplayWidget("/world/public/swing-tree.xml");
		Container a = (Container)outline.getByName("a");
		Container b = (Container)outline.getByName("b");

		// open containers are expanded; expanding and collapsing set the flags
		assertTrue(w.tree.isExpanded(new TreePath(node(w, "a").getPath())));
		assertFalse(w.tree.isExpanded(new TreePath(node(w, "b").getPath())));
		final TreePath bPath = new TreePath(node(w, "b").getPath());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { w.tree.expandPath(bPath); } });
		assertTrue(b.getOpen());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { w.tree.collapsePath(bPath); } });
		assertFalse(b.getOpen());
		assertTrue(outline.getOpen());

		// the editor shows the selection's text; Save changes writes it, Escape reloads it
		select(w, "a");
		assertEquals("first", w.editor.getText());
		w.editor.setText("changed");
		menu(w, "Save changes");
		assertEquals("changed", a.getProperty("description"));
		w.editor.setText("unsaved");
		SwingUtilities.invokeAndWait(new Runnable() { public void run()
		{
			// An Escape key press sent straight to the editor on the event thread, as a typed key
			// would arrive.
			w.editor.dispatchEvent(new KeyEvent(w.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		}});
		assertEquals("changed", w.editor.getText());
		// the text saved is the one shown, the description before "@text"
		Container b1 = (Container)b.getByName("b1");
		b1.setProperty("description", "shown");
		b1.setProperty("@text", "body");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { w.tree.expandPath(bPath); } });
		select(w, "b1");
		assertEquals("shown", w.editor.getText());
		w.editor.setText("edited");
		menu(w, "Save changes");
		assertEquals("edited", b1.getProperty("description"));
		assertEquals("body", b1.getProperty("@text"));

		// Add node and Remove node through their dialogs
		select(w, "b");
		menu(w, "Add node");
		// The Add node dialog is looked up by class, and the new node's name is set in its name
		// field before OK is pressed.
		JDialog add = ManagerTest.dialog(NodeCreationDialog.class);
		((NodeCreationDialog)add).name.setText("c");
		ManagerTest.press(add, "OK");
		Container c = (Container)b.getByName("c");
		assertEquals("outline", c.getProperty("@type"));
		assertNotNull(node(w, "c"));
		select(w, "c");
		menu(w, "Remove node");
		// Answering No keeps c in b; the second try answers Yes and c leaves both b and the tree
		// view.
		ManagerTest.press(ManagerTest.dialog(NodeRemovalDialog.class), "No");
		assertSame(b, c.getParentContainer());
		select(w, "c");
		menu(w, "Remove node");
		ManagerTest.press(ManagerTest.dialog(NodeRemovalDialog.class), "Yes");
		assertNull(c.getParentContainer());
		assertNull(node(w, "c"));

		// Cut node, then Paste into b; cut again and Paste node beside b
		select(w, "a");
		menu(w, "Cut node");
		assertNull(a.getParentContainer());
		select(w, "b");
		menu(w, "Paste into");
		assertSame(b, a.getParentContainer());
		select(w, "a");
		menu(w, "Cut node");
		select(w, "b");
		menu(w, "Paste node");
		assertSame(outline, a.getParentContainer());

		// Save tree writes the outline back to its file
		menu(w, "Save tree");
		String xml = TestServer.read("swing-tree.xml");
		// The saved file holds the description changed that was saved earlier.
		assertTrue(xml, xml.indexOf("changed") != -1);

		// Spawn shell opens the client on the server
		java.util.List before = java.util.Arrays.asList(Frame.getFrames());
		menu(w, "Spawn shell");
		// The shell window is found among frames not open before the click, and its first tab is
		// titled localhost.
		Manager shell = (Manager)ManagerTest.opened(before, Manager.class);
		assertEquals("localhost", ((javax.swing.JTabbedPane)shell.getContentPane().getComponent(0)).getTitleAt(0));
		shell.dispose();
		w.frame.dispose();
		// The windows are closed and the outline taken out of /world/public, leaving the world as
		// it was.
		outline.remove();
	}
}
