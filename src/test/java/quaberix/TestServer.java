package quaberix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

import quaberix.server.MudServer;

/**
 * Starts the server once per test run, as README does, from the run folder copied to target/server/run
 * (the tests' working directory), and talks to it over telnet.
 */
public class TestServer
{
	/**
	 * Null until the server has started, then set once for the whole run.
	 */
	public static String startOutput;

	public static synchronized void start() throws Exception
	{
		// Later calls return at once, so every test can call start.
		if (startOutput != null) return;
		// the keystore of the HTTPS listener, for the passwords JettyRealmServer names
		if (!new java.io.File("keystore").exists())
			new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", "keystore", "-storetype", "JKS", "-storepass", "KEYSTORE_PASSWORD", "-keypass", "KEY_PASSWORD",
				"-alias", "jetty", "-keyalg", "RSA", "-dname", "CN=localhost"}).inheritIO().start().waitFor();
		// Points the HTTPS listener at the keystore file in the working directory.
		System.setProperty("jetty.ssl.keystore", "keystore");
		PrintStream old = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		// Captures what the server prints while starting, so tests can inspect startOutput.
		System.setOut(new PrintStream(buff, true));
		try
		{
			MudServer.main(new String[] {"localhost", "config"});
		}
		finally
		{
			// Restored even when start fails; startOutput then stays null, so the next call tries
			// again.
			System.setOut(old);
		}
		startOutput = buff.toString();
		// MudServer.main ends by redirecting System.out; keep that for the sessions
		System.setOut(new PrintStream(new quaberix.stream.RedirectedStream(), true));
	}

	/** A telnet-like connection that waits for expected text. */
	public static class Client
	{
		Socket socket;
		InputStream in;
		OutputStream out;
		public StringBuffer seen = new StringBuffer();
		int mark = 0;

		public Client(int port) throws Exception
		{
			socket = new Socket("127.0.0.1", port);
			// A read waits at most 10 seconds and then throws, so expect cannot hang a test.
			socket.setSoTimeout(10000);
			in = socket.getInputStream();
			out = socket.getOutputStream();
		}

		public void send(String line) throws Exception
		{
			// Lines end in CRLF, encoded with the platform charset.
			out.write((line + "\r\n").getBytes());
			out.flush();
		}

		/** Reads until text appears after the last expectation; returns what came up to it. */
		public String expect(String text) throws Exception
		{
			// The search starts at mark, so text matched by an earlier expectation is not matched
			// again.
			while (seen.indexOf(text, mark) == -1)
			{
				int c = in.read();
				if (c == -1) throw new AssertionError("closed before \"" + text + "\": " + seen);
				// Each byte becomes one char, so only single-byte text compares as written.
				seen.append((char)c);
			}
			int end = seen.indexOf(text, mark) + text.length();
			String got = seen.substring(mark, end);
			mark = end;
			return got;
		}

		/** Reads to the end of the stream. */
		public String rest() throws Exception
		{
			int c;
			while ((c = in.read()) != -1)
				seen.append((char)c);
			String got = seen.substring(mark);
			mark = seen.length();
			return got;
		}

		public void close() throws Exception
		{
			socket.close();
		}
	}

	public static void write(String name, String text) throws Exception
	{
		java.io.FileWriter w = new java.io.FileWriter(name);
		w.write(text);
		w.close();
	}

	/** Removes a file or a directory with all it holds. */
	public static void delete(java.io.File f)
	{
		// listFiles is null for a plain file, so only directories recurse.
		java.io.File[] in = f.listFiles();
		if (in != null)
			for (int i = 0; i < in.length; i++)
				delete(in[i]);
		f.delete();
	}

	/** The file's text, or "" while it does not exist. */
	public static String read(String name) throws Exception
	{
		java.io.File f = new java.io.File(name);
		if (!f.exists()) return "";
		// Sized from the file's length at the time of the call.
		byte[] b = new byte[(int)f.length()];
		java.io.FileInputStream in = new java.io.FileInputStream(f);
		in.read(b);
		in.close();
		return new String(b);
	}

	/** Logs in a new user on the telnet port and returns the session. */
	public static Client login(String name, String pass) throws Exception
	{
		start();
		// 2323 is the telnet port the started server listens on.
		Client c = new Client(2323);
		c.expect("Type 'help' for help.");
		// A name that is already taken never shows "New user created" and times out, so each test
		// needs a fresh name.
		c.send("new " + name + " " + pass);
		c.expect("New user created");
		c.send("connect " + name + " " + pass);
		c.expect("Logged in...");
		return c;
	}
}
