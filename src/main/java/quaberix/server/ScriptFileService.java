/*
 * Feeds a script file through the stream pipeline on separate threads. Call initialize first: it
 * opens the file named by the file property and resolves the parser, interpreter and formatter
 * names to classes in quaberix.server. service starts a listener thread on run, which makes one
 * instance of each class, joins them in a StreamHandler that reads the file and writes to
 * script.out, and starts a RedirectingThread whose StreamReader runs the handler.
 */
package quaberix.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import quaberix.drivers.DriverNotFoundException;
import quaberix.stream.Formatter;
import quaberix.stream.Interpreter;
import quaberix.stream.Parser;
import quaberix.stream.StreamHandler;
import quaberix.tree.GenericContainer;

public class ScriptFileService extends GenericContainer
implements Service, Runnable
{
    boolean running = true;
    Thread thread;
	String value;
	Class parserclass;
	Class formatterclass;
	Class interpreterclass;
	Parser parser;
	Formatter formatter;
	Interpreter interpreter;
	StreamHandler handler;
	FileInputStream infile = null;

    public void run()
    {
		try
		{
			// Each class must have a public no-argument constructor; any failure from here on is
			// printed, and the script then never runs.
			parser = (Parser) parserclass.newInstance();
			formatter = (Formatter) formatterclass.newInstance();
			interpreter = (Interpreter) interpreterclass.newInstance();

			// create and store a new streamhandler
			handler = new StreamHandler();
			handler.setparser(parser);
			handler.setformatter(formatter);
			handler.setinstream(infile);

			// Output goes to script.out in the working directory and replaces its old contents
			// each time.
			OutputStream os = new FileOutputStream(new File("script.out"));
			handler.setoutstream(os);
			handler.setinterpreter(interpreter);

			// initialize the streamhandler
			handler.initialize();

			// thread is reassigned to the reader here, so shutdown interrupts the reader, not the
			// listener.
			thread = new RedirectingThread(os,
									       new StreamReader(handler, infile),
										   handler,
									       "stream reader");
			thread.start();
		}
		catch (Exception e)
		{
			System.out.println("Error starting service on script file");
			e.printStackTrace();
		}
	}

	private class StreamReader implements Runnable
	{
		StreamHandler handler;
		InputStream in;

		public StreamReader(StreamHandler sh, InputStream is)
		{ handler = sh; in = is; }

		public void run()
		{
			System.out.println("Reading on a new stream");
			// The file is closed only once handle has returned.
			handler.handle();
			try
			{ in.close(); }
			catch(IOException e)
			{}
		}
	}

    public void initialize(Properties args)
		throws UnspecifiedArguementException, BadArguementException,
		IOException, DriverNotFoundException
    {
		value = args.getProperty("file");
		if (value == null) throw new UnspecifiedArguementException();
		infile = new FileInputStream(value);

		// parser
		value = args.getProperty("parser");
		if (value == null) throw new UnspecifiedArguementException();
		value = "quaberix.server." + value + "Parser";
		try
		{ parserclass = Class.forName(value); }
		catch(Exception e)
		{ throw new DriverNotFoundException(value); }

		// interpreter
		value = args.getProperty("interpreter");
		if (value == null) throw new UnspecifiedArguementException();
		// Example: interpreter=Login resolves to quaberix.server.LoginInterpreter; a name with no
		// such class raises DriverNotFoundException with the full class name.
		value = "quaberix.server." + value + "Interpreter";
		try
		{ interpreterclass = Class.forName(value); }
		catch(Exception e)
		{ throw new DriverNotFoundException(value); }

		// formatter
		value = args.getProperty("formatter");
		if (value == null) throw new UnspecifiedArguementException();
		value = "quaberix.server." + value + "Formatter";
		try
		{ formatterclass = Class.forName(value); }
		catch(Exception e)
		{ throw new DriverNotFoundException(value); }
    }

    public void service()
    {
	    thread = new Thread(this, "script file listener");
	    thread.start();
    }

    public void shutdown()
    {
	    running = false;
	    thread.interrupt();
    }
}
