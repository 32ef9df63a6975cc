/*
 * Exercises DbmMap over on-disk database files: plain and duplicate-value modes, secondary
 * indexes, the demo main, PersistentSet and the DbmFactory cache. Each file is deleted before use
 * so a test starts empty. One check runs this class's main in a second JVM to see what a closed
 * map left on disk.
 */
package quaberix.forum;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.sleepycat.db.Db;
import com.sleepycat.db.DbSecondaryKeyCreate;
import com.sleepycat.db.Dbt;

import quaberix.TestServer;

public class DbmMapTest
{
	/**
	 * Deletes the file or directory, then returns the path for the caller to open.
	 */
	static File fresh(String name)
	{
		File f = new File("dbm-test/" + name);
		TestServer.delete(f);
		return f;
	}

	/** Prints the keys of a map file, as another JVM sees them. */
	public static void main(String[] args) throws Exception
	{
		DbmMap map = new DbmMap(new File(args[0]), null, false);
		// The TreeSet sorts the keys, so output such as keys: [b] is stable.
		System.out.println("keys: " + new java.util.TreeSet(map.keySet()));
		map.close();
	}

	static String keysInAnotherJvm(File f) throws Exception
	{
		// stderr is merged into stdout and read fully before waitFor, so any error from the child
		// shows in the assertion message.
		Process p = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), DbmMapTest.class.getName(), f.getPath()}).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	@Test
	public void keysAndValuesAreKeptPutDoesNotOverwriteUnlessAskedAndRemoveWorks() throws Exception
	{
		File f = fresh("plain.dbm");
		DbmMap map = new DbmMap(f, null, false);
		// Without overwrite, put returns the old value and leaves it stored: after putting 2 under
		// a the map still reads 1.
		assertNull(map.put("a", "1"));
		assertEquals("1", map.put("a", "2"));
		assertEquals("1", map.get("a"));
		map.setOverwrite(true);
		assertEquals("1", map.put("a", "3"));
		map.put("b", "4");
		map.close();

		map = new DbmMap(f, null, false);
		assertEquals("3", map.get("a"));
		assertEquals(2, map.entrySet().size());
		int n = 0;
		for (Iterator i = map.entrySet().iterator(); i.hasNext(); n++)
		{
			Map.Entry e = (Map.Entry)i.next();
			assertEquals(e.getKey().equals("a") ? "3" : "4", e.getValue());
			if (e.getKey().equals("b"))
				e.setValue("5");
		}
		assertEquals(2, n);
		assertEquals("5", map.get("b"));
		map.remove("a");
		assertNull(map.get("a"));
		assertEquals(1, map.size());
		map.close();
		// the map closes with its cursors, and what was removed stays removed
		String other = keysInAnotherJvm(f);
		assertTrue(other, other.contains("keys: [b]"));
	}

	@Test
	public void multiModeIndexesAndStatements() throws Exception
	{
		File f = fresh("multi.dbm");
		// The two-argument constructor gives a map whose get returns a set of all values under a
		// key, empty when the key is missing.
		DbmMap map = new DbmMap(f, "messages");
		map.put("m1", "alice");
		map.put("m2", "bob");
		map.put("m3", "alice");
		Set one = (Set)map.get("m1");
		assertTrue(one instanceof DbmDuplicateSet);
		assertEquals(1, one.size());
		assertEquals("alice", one.iterator().next());
		assertEquals(0, ((Set)map.get("none")).size());

		// The key creator copies each record's value as its secondary key, so the index maps
		// sender to records: alice to m1 and m3.
		DbmMap bySender = map.getIndex(new DbSecondaryKeyCreate()
		{
			public int secondary_key_create(Db secondary, Dbt key, Dbt data, Dbt result)
			{
				result.set_data(data.get_data());
				return 0;
			}
		}, "bySender");
		Set alices = (Set)bySender.get("alice");
		assertEquals(2, alices.size());
		Iterator i = alices.iterator();
		assertEquals("alice", i.next());
		assertEquals("alice", i.next());
		assertFalse(i.hasNext());
		// Two distinct senders give two entries, while the statement set holds one per primary
		// record, three in all.
		assertEquals(2, bySender.entrySet().size());
		assertEquals(3, bySender.getStatementSet().size());

		assertNull(new DbmMap(fresh("unnamed.dbm")).getIndex(null, "index"));
	}

	@Test
	public void mainPrintsItsSevenEntries() throws Exception
	{
		TestServer.delete(new File("test.dbm"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			DbmMap.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		// Output is cut at map: so nothing printed before the map's contents can satisfy the
		// checks.
		String map = out.toString().substring(out.toString().indexOf("map: "));
		for (int x = 1; x <= 7; x++)
			assertTrue(map, map.contains("test" + x + "=["));
		assertTrue(map, map.contains("test6=[six6]"));
	}

	@Test
	public void persistentSetAndFactory() throws Exception
	{
		TestServer.delete(new File("annotations/seen.dbm"));
		PersistentSet seen = new PersistentSet("seen");
		assertFalse(seen.contains("x"));
		seen.add("x");
		seen.add("y");
		assertTrue(seen.contains("x"));
		seen.remove("x");
		assertFalse(seen.contains("x"));
		Iterator i = new PersistentSet("seen").iterator();
		assertEquals("y", i.next());
		assertFalse(i.hasNext());
		assertTrue(new File("annotations/seen.dbm").isDirectory());
		// a write that fails is thrown, not taken as stored
		seen.db.close();
		try
		{
			seen.add("z");
			fail();
		}
		catch (Exception e)
		{}

		// a set whose file cannot be opened says so; a map that cannot be opened is made again later
		TestServer.write("annotations/blocked.dbm", "");
		try
		{
			new PersistentSet("blocked").add("x");
			fail();
		}
		catch (Exception e)
		{}
		TestServer.delete(new File("dbm-blocked"));
		// A file named dbm-blocked stands where the directory must go, so getDb returns null; once
		// it is deleted the same call succeeds, so a failed open is not kept.
		TestServer.write("dbm-blocked", "");
		assertNull(DbmFactory.getDb("dbm-blocked/x.dbm", null, false));
		new File("dbm-blocked").delete();
		assertNotNull(DbmFactory.getDb("dbm-blocked/x.dbm", null, false));

		fresh("shared.dbm");
		DbmMap shared = DbmFactory.getDb("dbm-test/shared.dbm", null, false);
		// getDb hands back one map per path until freeDb drops it; the next call then opens a new
		// one.
		assertSame(shared, DbmFactory.getDb("dbm-test/shared.dbm", null, false));
		DbmFactory.freeDb("dbm-test/shared.dbm", null);
		assertNotSame(shared, DbmFactory.getDb("dbm-test/shared.dbm", null, false));
	}
}
