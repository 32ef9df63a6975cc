package quaberix.server;

import java.io.IOException;
import java.util.Properties;

import quaberix.drivers.DriverNotFoundException;
import quaberix.stream.Formatter;
import quaberix.stream.Interpreter;
import quaberix.stream.Parser;
import quaberix.stream.StreamHandler;
import quaberix.tree.GenericContainer;

/**
 * A simple service which simply reads off of stdin.  Uses these streams as 
 * streams for the stream handler, and has its interpreter call <code>close()</code> 
 * to quit the loop.
 */
public class StdioService extends GenericContainer  implements  Service, Runnable {
    
    
    /**
     * Each pass through the loop builds a fresh handler, so a session ended by the interpreter's
     * close() starts a new one on the same streams until shutdown or the end of the input.
     */
    boolean running = true;
    Thread thread;
    String value;
    Class parserclass, formatterclass, interpreterclass;
    Parser parser;
    Formatter formatter;
    Interpreter interpreter;
    StreamHandler handler;
    
    /**
     * Construction errors are logged and retried right away, so a failing driver loops without
     * pause.
     */
    public void run() {
	while (running)
	  try { 
	      parser = (Parser)parserclass.newInstance();
	      formatter = (Formatter)formatterclass.newInstance();
	      interpreter = (Interpreter)interpreterclass.newInstance();
	      handler = new StreamHandler();
	      handler.setparser(parser);
	      handler.setformatter(formatter);				     
	      handler.setinstream(System.in);
	      handler.setoutstream(System.out);
	      handler.setinterpreter(interpreter);
	      handler.initialize();
	      ((RedirectingThread)thread).handler = handler;
	      // This blocks until the interpreter stops the handler or the input ends.
	      if (!handler.handle())
		  running = false;
	  } catch (Exception e) {
	      System.out.println("Error starting service on stdio");
	      e.printStackTrace();
	  }
    }
    
    /**
     * <p>
     * Start the service.
     * </p>
     * <p>
     * Takes three arguments, "parser", "interpreter", and "formatter", which 
     * specifiy what classed to use for parsing, formatting and interpreting
     * the stream.
     * </p>
     *
     * @param args Properties on what pieces to use
     */
    public void initialize(Properties args)
	throws UnspecifiedArguementException, BadArguementException,
	       IOException, DriverNotFoundException {
	
	    value=args.getProperty("parser");
	if (value==null)
	    throw new UnspecifiedArguementException();
	try {
	    // A fully qualified class name is tried first, then the name is prefixed, e.g. "Word"
	    // becomes quaberix.server.WordParser.
	    parserclass = Class.forName(value);
	} catch (Exception e) {
	    System.out.println("Could not load "+value);
	    value="quaberix.server."+value+"Parser";
	    try {
		parserclass = Class.forName(value);
	    } catch (Exception f) {
		throw new DriverNotFoundException(value);
	    }
	}
	
	    value=args.getProperty("interpreter");
	if (value==null)
	  throw new UnspecifiedArguementException();
	try {
	    // The prefixed name is tried before the raw one, the reverse of the parser lookup.
	    interpreterclass = Class.forName("quaberix.server."+value+"Interpreter");
	} catch (Exception e) {
	    try {
		interpreterclass=Class.forName(value);
	    } catch (Exception f) {
		throw new DriverNotFoundException(value);
	    }
	}
	
	    value=args.getProperty("formatter");
	if (value==null)
	    throw new UnspecifiedArguementException();
	value="quaberix.server."+value+"Formatter";
	try {
	    formatterclass = Class.forName(value);
	} catch (Exception e) {
	    throw new DriverNotFoundException(value);
	}
    }
    
    public void service() {
	thread = new RedirectingThread(System.out, this, null, "stdio listener");
	thread.start();
    }
    
    public void shutdown() {
	running = false;
	// This only sets the interrupt flag. A run loop blocked reading System.in is not woken by it.
	thread.interrupt();
    }
    
}
