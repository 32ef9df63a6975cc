/*
 * Drives the Swing client in this JVM against the test server. Each test runs Manager.main, finds
 * the frame it opened, and works its tabs, menus and dialogs through helpers that act on the event
 * thread and poll the text area. The first test sends lines through a connection tab and walks the
 * input history. The second opens tabs from the menus read from the run folder, plus a program
 * tab. The third adds a connection and a program through the dialogs, and the last checks -h in a
 * child JVM and then MainFrame.
 */
package quaberix.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import com.oyoaha.swing.plaf.oyoaha.OyoahaLookAndFeel;

import quaberix.TestServer;

/** The Swing client under Xvfb, started through its main as README does, on the test server. */
public class ManagerTest
{
	/** The window of this type that came up since the frames before were listed. */
	public static Frame opened(List before, Class type)
	{
		// Frames are compared with the list taken beforehand, and the first new frame of the type
		// is returned; nothing waits, so the window must already exist when this runs.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (type.isInstance(frames[i]) && !before.contains(frames[i]))
				return frames[i];
		throw new AssertionError("no window");
	}

	/** Runs Manager.main and returns the window it opened. */
	static Manager start(String[] args) throws Exception
	{
		List before = Arrays.asList(Frame.getFrames());
		Manager.main(args);
		return (Manager)opened(before, Manager.class);
	}

	static void waitFor(ConnectionViewer viewer, String text) throws Exception
	{
		// Polls every 20 ms for up to 10 seconds, reading the area from the test thread, and on
		// timeout fails with the whole area text.
		for (long end = System.currentTimeMillis() + 10000; viewer.area.getText().indexOf(text) == -1; Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no \"" + text + "\" in " + viewer.area.getText());
	}

	static void type(final ConnectionViewer viewer, final String line) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run()
		{
			// postActionEvent fires the field's action listeners, so the line is sent as if Enter
			// were pressed.
			viewer.textField.setText(line);
			viewer.textField.postActionEvent();
		}});
	}

	/** A key stroke reaches the field as a press and a release. */
	static String key(final ConnectionViewer viewer, final int code) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run()
		{
			// No character is attached, so the field gets a bare key code; the text is read after
			// invokeAndWait returns, once both events are handled.
			viewer.textField.dispatchEvent(new KeyEvent(viewer.textField, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			viewer.textField.dispatchEvent(new KeyEvent(viewer.textField, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		}});
		return viewer.textField.getText();
	}

	static void click(final JMenuItem item) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { item.doClick(); } });
	}

	static JMenuItem item(javax.swing.JMenu menu, String text)
	{
		// Matches the exact item text and returns null when no item matches.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i).getText().equals(text))
				return menu.getItem(i);
		return null;
	}

	/** The newest open dialog of this type. */
	public static JDialog dialog(Class type)
	{
		Window[] windows = Window.getWindows();
		// Walks the window list from its end and skips windows that are no longer displayable, so
		// a dialog already disposed is not returned.
		for (int i = windows.length - 1; i >= 0; i--)
			if (type.isInstance(windows[i]) && windows[i].isDisplayable())
				return (JDialog)windows[i];
		return null;
	}

	/** Presses the dialog's button of this label. */
	public static void press(final JDialog dialog, final String text) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run()
		{
			// Only direct children of the content pane are searched, and every button with this
			// label is clicked.
			java.awt.Component[] c = dialog.getContentPane().getComponents();
			for (int i = 0; i < c.length; i++)
				if (c[i] instanceof JButton && ((JButton)c[i]).getText().equals(text))
					((JButton)c[i]).doClick();
		}});
	}

	@Test
	public void aTabOnTheServerSendsTypedLinesShowsTheOutputAndWalksTheHistory() throws Exception
	{
		TestServer.start();
		Manager manager = start(new String[] {"-u", "localhost:2323"});
		assertEquals("Manage", manager.getJMenuBar().getMenu(0).getText());
		assertEquals("Connection", manager.getJMenuBar().getMenu(1).getText());
		assertEquals("Programs", manager.getJMenuBar().getMenu(2).getText());
		// With -u and a host:port argument a tab opens at once, titled with the host.
		assertEquals("localhost", manager.pane.getTitleAt(0));
		ConnectionViewer viewer = (ConnectionViewer)manager.pane.getComponentAt(0);
		waitFor(viewer, "Type 'help' for help.");
		type(viewer, "new guitab pw");
		waitFor(viewer, "New user created");
		type(viewer, "connect guitab pw");
		waitFor(viewer, "Logged in...");
		// With two lines sent, Up gives the newest, then the older, then stays on the oldest; Down
		// goes back, and one Down past the newest leaves the field empty.
		assertEquals("connect guitab pw", key(viewer, KeyEvent.VK_UP));
		assertEquals("new guitab pw", key(viewer, KeyEvent.VK_UP));
		assertEquals("new guitab pw", key(viewer, KeyEvent.VK_UP));
		assertEquals("connect guitab pw", key(viewer, KeyEvent.VK_DOWN));
		assertEquals("", key(viewer, KeyEvent.VK_DOWN));
		// after a line is sent, Up starts again from the newest
		key(viewer, KeyEvent.VK_UP);
		key(viewer, KeyEvent.VK_UP);
		type(viewer, "look");
		assertEquals("look", key(viewer, KeyEvent.VK_UP));
		manager.dispose();

		// a tab whose server refuses says so, and a line typed there goes nowhere
		Manager closed = start(new String[] {"-u", "localhost:1"});
		ConnectionViewer refused = (ConnectionViewer)closed.pane.getComponentAt(0);
		waitFor(refused, "Connection refused");
		type(refused, "lost");
		closed.dispose();
	}

	@Test
	public void menusFromTheFilesOpenConnectionAndProgramTabsThatTurnRedUntilSelected() throws Exception
	{
		TestServer.start();
		// the run folder's connections.properties and programs.properties
		final Manager manager = start(new String[0]);
		// Without -u the Oyoaha look and feel is installed.
		assertTrue(UIManager.getLookAndFeel() instanceof OyoahaLookAndFeel);
		click(item(manager.connMenu, "local"));
		// Each click opens its own tab, so the second one, at index 1, is not the selected tab.
		click(item(manager.connMenu, "local"));
		assertEquals("local", manager.pane.getTitleAt(1));
		waitFor((ConnectionViewer)manager.pane.getComponentAt(1), "Type 'help' for help.");
		// The unselected tab is marked red within 10 seconds, once its greeting has arrived, and
		// selecting it sets it back to black.
		for (long end = System.currentTimeMillis() + 10000; !Color.red.equals(manager.pane.getForegroundAt(1)); Thread.sleep(20))
			assertTrue("not marked red", System.currentTimeMillis() < end);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { manager.pane.setSelectedIndex(1); } });
		assertEquals(Color.black, manager.pane.getForegroundAt(1));

		click(item(manager.progMenu, "shell"));
		ConnectionViewer program = (ConnectionViewer)manager.pane.getComponentAt(2);
		type(program, "echo echoed by the shell");
		waitFor(program, "echoed by the shell");
		// and what the program writes to its error stream
		type(program, "echo to the error stream 1>&2");
		waitFor(program, "to the error stream");
		manager.dispose();
	}

	@Test
	public void addDialogsKeepBadEntriesOpenAndAddMenuItems() throws Exception
	{
		TestServer.start();
		// -u alone opens no connection tab, so the added connection's tab lands at index 0.
		Manager manager = start(new String[] {"-u"});
		click(item(manager.getJMenuBar().getMenu(0), "Add connection"));
		AddDialog add = (AddDialog)dialog(AddDialog.class);
		add.name.setText("other");
		add.host.setText("localhost");
		// A port that is not a number, and then an empty one, leave the dialog open; only the
		// numeric 2323 closes it and adds the menu item.
		add.port.setText("telnet");
		press(add, "OK");
		assertTrue(add.isDisplayable());
		add.port.setText("");
		press(add, "OK");
		assertTrue(add.isDisplayable());
		add.port.setText("2323");
		press(add, "OK");
		assertFalse(add.isDisplayable());
		click(item(manager.connMenu, "other"));
		waitFor((ConnectionViewer)manager.pane.getComponentAt(0), "Type 'help' for help.");

		click(item(manager.getJMenuBar().getMenu(0), "Add program"));
		AddProgDialog prog = (AddProgDialog)dialog(AddProgDialog.class);
		prog.name.setText("greet");
		prog.command.setText("echo");
		// The argument text is run with echo, and its output shows in the program tab at index 1.
		prog.args.setText("hello there");
		press(prog, "OK");
		click(item(manager.progMenu, "greet"));
		waitFor((ConnectionViewer)manager.pane.getComponentAt(1), "hello there");
		manager.dispose();
	}

	@Test
	public void helpIsPrintedAndMainFrameShowsNothing() throws Exception
	{
		// -h runs in a child JVM with stderr merged into stdout, so the exact help text and an
		// exit code of 0 can be checked.
		Process p = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), Manager.class.getName(), "-h"}).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		assertEquals("-p for pretty. -u for ugly. -h for help.\n", new String(in.readAllBytes()));
		assertEquals(0, p.waitFor());

		List before = Arrays.asList(Frame.getFrames());
		MainFrame.main(new String[0]);
		// MainFrame.main creates its frame but does not show it.
		assertFalse(opened(before, MainFrame.class).isVisible());
	}
}
