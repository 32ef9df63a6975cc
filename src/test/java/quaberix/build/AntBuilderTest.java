/*
 * Checks that AntBuilder runs a named target of a build.xml in the working directory, with the
 * target's echo reaching System.out, and that an unknown target is reported on System.err.
 */
package quaberix.build;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import quaberix.TestServer;

public class AntBuilderTest
{
	@Test
	public void runsATargetOfBuildXmlAndReportsAMissingOne() throws Exception
	{
		TestServer.write("build.xml", "<project name=\"t\"><target name=\"hello\"><echo message=\"hello from ant\"/></target></project>");
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Both streams are captured, and restored in finally so a failing build does not leave
		// later tests writing into these buffers.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try
		{
			AntBuilder builder = new AntBuilder("ant");
			builder.build("hello");
			// The same builder is used again, so a missing target must be reported without
			// breaking it.
			builder.build("missing");
		}
		finally
		{
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		assertTrue(out.toString(), out.toString().contains("[echo] hello from ant"));
		assertTrue(err.toString(), err.toString().contains("Target \"missing\" does not exist"));
	}
}
