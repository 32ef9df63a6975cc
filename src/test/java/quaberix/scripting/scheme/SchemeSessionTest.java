/*
 * Logs two users in, starts a Scheme session on one connection with the scheme command, and checks
 * results, errors, Java access, non-ASCII output and exit.
 */
package quaberix.scripting.scheme;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.TestServer;

public class SchemeSessionTest
{
	@Test
	public void schemeCommandRunsASessionOnTheConnection() throws Exception
	{
		TestServer.Client c = TestServer.login("schemer", "p");
		TestServer.Client other = TestServer.login("watcher", "p");
		c.send("scheme");
		c.send("(display (+ 1 2))");
		// (car 5) fails; the error names car, and the session goes on to print after.
		c.send("(car 5)");
		c.send("(display \"after\")");
		String out = c.expect("after");
		assertTrue(out, out.trim().startsWith("3"));
		assertTrue(out, out.contains("car"));
		c.send("(display (invoke (field (static-field quaberix.Database 'main) 'root) 'resolve \"/world/db/watcher\"))");
		c.expect("watcher");
		c.send("(display \"na\u00efve\")");
		// The expected text is the UTF-8 bytes of the string read as ISO-8859-1, the form in which
		// the client receives them.
		c.expect(new String("na\u00efve".getBytes("UTF-8"), "ISO-8859-1"));
		c.send("(exit)");
		c.rest();
		other.send("ping");
		// After exit the other user's commands run normally, and none of the session's output
		// reached that connection.
		String seen = other.expect("Unknown command: ping");
		assertFalse(seen, seen.contains("after"));
	}
}
