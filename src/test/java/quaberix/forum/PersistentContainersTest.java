/*
 * Checks three containers that keep their children on disk. SerializationDB writes each child to
 * its own file in a folder, JSXSerializationDB writes each child as a folder holding a self file
 * and nested folders for its own children, and UserPropertiesDB keeps users as name.key lines in
 * one properties file. Each test first moves a child in before setPath and checks that it is not
 * kept. It then sets the path, stores, and reopens the same path through a second instance to
 * check what comes back. Moving a stored child to another container removes its files.
 */
package quaberix.forum;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.proxy.SoftProxy;
import quaberix.proxy.SoftReference;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class PersistentContainersTest
{
	@Test
	public void serializationDbKeepsEachChildInAFile() throws Exception
	{
		// TestServer.start sets up Database.main, whose tree the soft reference below is resolved
		// in.
		TestServer.start();
		TestServer.delete(new File("serdb"));
		SerializationDB db = new SerializationDB("serdb");
		// Before setPath is called a moved-in child is not kept, so size stays 0.
		db.move(new GenericContainer("early"));
		assertEquals(0, db.size());
		db.setPath("serdb");
		GenericContainer kept = new GenericContainer("kept");
		kept.setProperty("colour", "red");
		db.move(kept);
		assertTrue(new File("serdb/kept").exists());
		// A SoftReference is written straight into the folder as if it were a stored child; read
		// back, it should become a proxy that looks its path up in the main tree.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("serdb/link"));
		Container target = new GenericContainer("softtarget");
		((Container)Database.main.root.resolve("/world/public")).add(target);
		out.writeObject(new SoftReference("link", "/world/public/softtarget"));
		out.close();

		// unreadable files are skipped, and the others still load
		for (int x = 0; x < 5; x++)
			TestServer.write("serdb/broken" + x, "not serialized");

		// A second instance over the same folder loads each readable file as a child named after
		// the file.
		SerializationDB again = new SerializationDB("serdb2");
		again.setPath("serdb");
		assertEquals("red", ((Container)again.getByName("kept")).getProperty("colour"));
		Container link = (Container)again.getByName("link");
		assertTrue(Proxy.getInvocationHandler(link) instanceof SoftProxy);
		// Resolving the empty path on the proxy returns the container the reference points at.
		assertSame(target, link.resolve(""));

		// Moving the child to a container outside the database deletes its file.
		new GenericContainer("away").move(kept);
		assertFalse(new File("serdb/kept").exists());
	}

	@Test
	public void jsxSerializationDbKeepsASubtreeAsDirectories() throws Exception
	{
		TestServer.delete(new File("jsxdb"));
		JSXSerializationDB db = new JSXSerializationDB("jsxdb");
		db.move(new GenericContainer("early"));
		assertEquals(0, db.size());
		db.setPath("jsxdb");
		GenericContainer board = new GenericContainer("board");
		board.setProperty("title", "News");
		db.move(board);
		board.move(new GenericContainer("thread"));
		board.persistSelf();
		// The board's own state goes to board/self as text beginning with '<', and the child moved
		// into the board gets its own folder.
		assertTrue(TestServer.read("jsxdb/board/self").startsWith("<"));
		assertTrue(new File("jsxdb/board/thread/self").exists());

		JSXSerializationDB again = new JSXSerializationDB("jsxdb2");
		again.setPath("jsxdb");
		Container back = (Container)again.getByName("board");
		assertEquals("News", back.getProperty("title"));
		assertEquals("thread", ((Container)back.getByName("thread")).getName());
		// a nested child that leaves is gone from the disk once its parent is written again
		new GenericContainer("gone").move((Container)back.getByName("thread"));
		// Writing the parent again is what drops the folder of the child that left.
		back.persistSelf();
		assertFalse(new File("jsxdb/board/thread").exists());
		// a child that leaves is gone from the disk too
		new GenericContainer("away").move(board);
		assertFalse(new File("jsxdb/board").exists());
	}

	@Test
	public void userPropertiesDbLoadsUsersAndWritesThemBack() throws Exception
	{
		// Each line is user.key=value; dave has no admin line.
		TestServer.write("users.properties", "carol.password=pw1\ncarol.admin=true\ndave.password=pw2\n");
		UserPropertiesDB db = new UserPropertiesDB("users");
		db.move(new GenericUser("early"));
		assertEquals(0, db.size());
		db.setPath("users.properties");
		GenericUser carol = (GenericUser)db.getByName("carol");
		assertEquals("pw1", carol.getPassword());
		assertEquals("true", carol.getAdmin());
		// A missing admin entry reads as the string false, and persistSelf writes no admin line
		// for dave.
		assertEquals("false", ((GenericUser)db.getByName("dave")).getAdmin());
		carol.setPassword("changed");
		db.persistSelf();
		String saved = TestServer.read("users.properties");
		assertTrue(saved, saved.contains("carol.password=changed"));
		assertTrue(saved, saved.contains("carol.admin=true"));
		assertFalse(saved, saved.contains("dave.admin"));

		// a file that is not there yet is made
		new File("users-new.properties").delete();
		UserPropertiesDB fresh = new UserPropertiesDB("fresh");
		fresh.setPath("users-new.properties");
		GenericUser erin = new GenericUser("erin");
		erin.setPassword("pw3");
		fresh.move(erin);
		fresh.persistSelf();
		assertTrue(TestServer.read("users-new.properties").contains("erin.password=pw3"));
	}
}
