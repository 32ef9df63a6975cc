/*
 * Feeds single lines to the bashish parser's main through a swapped System.in and checks what it
 * prints: commands split on semicolons, quoted arguments kept whole, comments dropped.
 */
package quaberix.shell.bashish;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BashishParserTest
{
	/**
	 * Gives main one line ending in a newline and returns all it printed, putting the real streams
	 * back even if it throws.
	 */
	static String run(String line) throws Exception
	{
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream((line + "\n").getBytes()));
		System.setOut(new PrintStream(out, true));
		try
		{
			BashishParser.main(new String[0]);
		}
		finally
		{
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString();
	}

	@Test
	public void parsesCommandArgumentsQuotedStringsAndComments() throws Exception
	{
		String out = run("ls -l \"a b\" /tmp # not an argument");
		assertTrue(out, out.endsWith("commandSequence: [command: ls [-l, a b, /tmp]]\n"));
		assertTrue(out, out.contains("ls -l \"a b\" /tmp^"));
		out = run("ls -l; pwd x");
		assertTrue(out, out.endsWith("commandSequence: [command: ls [-l], command: pwd [x]]\n"));
	}
}
