/*
 * Checks that annotation tables return their default for keys never annotated and, for the
 * file-backed kinds, keep each user's values for a new table object opened later. The file-backed
 * tables keep nothing until a username is set.
 */
package quaberix.forum;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import quaberix.TestServer;

public class AnnotationTablesTest
{
	@Test
	public void tablesGiveTheDefaultUnlessAnnotated() throws Exception
	{
		TransientAnnotationTable transientTable = new TransientAnnotationTable("t");
		transientTable.setDefault("N");
		assertEquals("N", transientTable.getAnnotation("msg1"));
		transientTable.setAnnotation("msg1", "read");
		assertEquals("read", transientTable.getAnnotation("msg1"));
		transientTable.removeAnnotation("msg1");
		assertEquals("N", transientTable.getAnnotation("msg1"));
	}

	@Test
	public void simpleDbmTableKeepsStringsInTheUsersFile() throws Exception
	{
		TestServer.delete(new File("annotations/simpleuser"));
		SimpleDbmAnnotationTable table = new SimpleDbmAnnotationTable("s");
		table.setDefault("N");
		table.setAnnotation("msg1", "read");
		// No username yet, so the write was not kept and the default comes back.
		assertEquals("N", table.getAnnotation("msg1"));
		table.setUsername("simpleuser");
		table.setAnnotation("msg1", "read");
		Integer count = new Integer(3);
		table.setAnnotation("msg2", count);
		assertEquals("read", table.getAnnotation("msg1"));
		assertSame(count, table.getAnnotation("msg2"));
		assertEquals("N", table.getAnnotation("msg3"));
		// After slim a new table reopens the user's store: the string survives but the Integer
		// reads back as null, as only strings are kept.
		table.slim();

		SimpleDbmAnnotationTable again = new SimpleDbmAnnotationTable("s2");
		again.setUsername("simpleuser");
		assertEquals("read", again.getAnnotation("msg1"));
		assertNull(again.getAnnotation("msg2"));
		assertTrue(new File("annotations/simpleuser").isDirectory());
	}

	@Test
	public void dbmTableKeepsTriplesInTheUsersDomain() throws Exception
	{
		new File("annotations/tripleuser.nt").delete();
		DbmAnnotationTable table = new DbmAnnotationTable("d");
		table.setDefault("N");
		assertEquals("N", table.getAnnotation("<msg1@host>"));
		table.setUsername("tripleuser");
		table.setAnnotation("<msg1@host>", "old");
		// The second set replaces the first, and its embedded quotes must survive the round trip
		// through the user's .nt file, which holds the status predicate.
		table.setAnnotation("<msg1@host>", "read \"twice\"");
		assertEquals("N", table.getAnnotation("<msg2@host>"));

		DbmAnnotationTable restarted = new DbmAnnotationTable("d2");
		restarted.setUsername("tripleuser");
		assertEquals("read \"twice\"", restarted.getAnnotation("<msg1@host>"));
		assertTrue(TestServer.read("annotations/tripleuser.nt").contains("<http://synapthein.org/MailAnnotations#Status>"));
	}
}
