/*
 * Runs session services on standard streams and on a script file: the stdio test swaps System.in
 * and System.out for a pipe and a buffer, and the script test runs a script file service and a bot
 * service in turn on one script, reading their replies from script.out.
 */
package quaberix.server;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;

import quaberix.TestServer;

public class SessionServicesTest
{
	@Test
	public void stdioServiceRunsASessionOnStandardStreams() throws Exception
	{
		TestServer.start();
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		PipedOutputStream typed = new PipedOutputStream();
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setIn(new PipedInputStream(typed));
		System.setOut(new PrintStream(shown, true));
		StdioService service = new StdioService();
		try
		{
			service.initialize(props("parser=Word\ninterpreter=Login\nformatter=Line\n"));
			service.service();
			typed.write("help\nconnect God God\nfrob\n".getBytes());
			typed.flush();
			// Output comes from the service's own thread, so the test polls every 20 ms for up to
			// 10 seconds.
			long end = System.currentTimeMillis() + 10000;
			while (!shown.toString().contains("Unknown command: frob") && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// at the end of the input the session ends and is not started again
			typed.close();
			service.thread.join(10000);
		}
		finally
		{
			// Stops the service loop and puts the standard streams back even when an assertion or
			// wait fails.
			service.running = false;
			typed.close();
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		assertFalse(service.thread.isAlive());
		String out = shown.toString();
		// The welcome appears once only, so no second session was started after the input closed.
		assertEquals(out, out.indexOf("Welcome to Quaberix."), out.lastIndexOf("Welcome to Quaberix."));
		assertTrue(out, out.contains("new [name] [pass] -- create a new user"));
		assertTrue(out, out.contains("Unknown command: frob"));
	}

	@Test
	public void scriptFileAndBotServicesWriteToScriptOut() throws Exception
	{
		TestServer.start();
		TestServer.write("script.txt", "help\nconnect nobody nothing\n");
		Service[] services = {new ScriptFileService(), new BotService()};
		for (int x = 0; x < services.length; x++)
		{
			// Deleted before each service so the reply checked comes from that service, not the
			// one before.
			new File("script.out").delete();
			services[x].initialize(props("file=script.txt\nparser=Word\ninterpreter=Login\nformatter=Line\n"));
			services[x].service();
			String out = "";
			long end = System.currentTimeMillis() + 10000;
			while (!out.contains("Wrong name or password.") && System.currentTimeMillis() < end)
			{
				Thread.sleep(20);
				out = TestServer.read("script.out");
			}
			assertTrue(out, out.contains("enter your username and password"));
			assertTrue(out, out.contains("Wrong name or password."));
		}
	}

	static Properties props(String text) throws Exception
	{
		Properties p = new Properties();
		p.load(new java.io.StringReader(text));
		return p;
	}
}
