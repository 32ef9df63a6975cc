/*
 * Starts the server in a child JVM with its own config directory, waits for its start-up output,
 * then sends a line so the child's main calls God's shutdown, and checks the exit code and that
 * the telnet port has closed.
 */
package quaberix.user;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import quaberix.Database;
import quaberix.server.MudServer;
import quaberix.TestServer;

public class AdminShutdownTest
{
	/** Runs the server in its own process and shuts it down by its admin on a line of input. */
	public static void main(String[] args) throws Exception
	{
		MudServer.main(args);
		new BufferedReader(new InputStreamReader(System.in)).readLine();
		((Admin)Database.main.root.resolve("/world/God")).shutdown();
	}

	@Test
	public void adminShutdownStopsServicesAndProcess() throws Exception
	{
		File dir = new File("shutdown-config");
		dir.mkdir();
		// The child runs one telnet service on port 2424, loads no modules and gets database port
		// 1199.
		TestServer.write("shutdown-config/services.config", "telnet=Socket\n");
		TestServer.write("shutdown-config/telnet.config", "port=2424\nparser=Word\ninterpreter=Login\nformatter=Line\n");
		TestServer.write("shutdown-config/modules.config", "");
		TestServer.write("shutdown-config/database.config", "port=1199\n");
		ProcessBuilder pb = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), AdminShutdownTest.class.getName(), "localhost", "shutdown-config"});
		pb.redirectErrorStream(true);
		Process p = pb.start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		// Reads the child's merged output up to the Modules loaded: line, after which the telnet
		// port is expected to accept.
		while ((line = out.readLine()) != null && !line.equals("Modules loaded:"))
			;
		// Shows the service is listening before shutdown is asked for.
		new Socket("127.0.0.1", 2424).close();
		// The newline ends the readLine in the child's main, which then shuts the server down.
		p.getOutputStream().write("\n".getBytes());
		p.getOutputStream().flush();
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		try
		{
			new Socket("127.0.0.1", 2424).close();
			fail("telnet still listening");
		}
		catch (java.net.ConnectException e)
		{}
	}
}
