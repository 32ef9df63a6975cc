package quaberix.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import quaberix.Database;
import quaberix.drivers.DriverNotFoundException;
import quaberix.stream.Formatter;
import quaberix.stream.Interpreter;
import quaberix.stream.Parser;
import quaberix.stream.StreamHandler;
import quaberix.tree.GenericContainer;

/**
 * A simple service which simply reads off of a socket.  Uses the 
 * socket input stream as the input stream for the stream handler, the 
 * output stream as the output stream, and the closing of the socket as 
 * the interpreter calling its <code>close()</code> method.
 */
public class SocketService extends GenericContainer  implements  Service {
    
    
    /**
     * Cleared by shutdown() so the listener loop stops once the blocked accept() fails on the
     * closed server socket.
     */
    boolean running = true;
    ServerSocket listener;
    /**
     * Every accepted socket is kept here so shutdown() can close them all, which unblocks their
     * reader threads.
     */
    Vector sockets = new Vector();
    Vector threads = new Vector();
    String value;
    int port;
    Class parserclass, formatterclass, interpreterclass;
    
    /**
     * Loop over incomming connections, starting a new thread 
     * each time one is requested.
     * A little ugly since it instantiates the classed every time,
     * but it will have to do for now.
     */
    private class SocketListener implements Runnable {
	/**
	 * These fields are overwritten on each accepted connection. They only hold the most recent
	 * one, and each connection's own objects live in its SocketReader.
	 */
	Socket socket;
	Parser parser;
	Formatter formatter;
	Interpreter interpreter;
	StreamHandler handler;
	Thread thread;
	public void run() {
	    while (running)
      try {
	  // Blocks until a client connects. When shutdown() closes the listener this throws, and the
	  // catch stays quiet once MudServer.running is false.
	  socket = listener.accept();
	  System.out.println("Accepted connection");
	  sockets.addElement(socket);
	  // A fresh parser, formatter and interpreter is made per connection, so no interpreter state
	  // is shared between clients.
	  parser = (Parser)parserclass.newInstance();
	  formatter = (Formatter)formatterclass.newInstance();
	  interpreter = (Interpreter)interpreterclass.newInstance();
	  handler = new StreamHandler();
	  handler.setparser(parser);
	  handler.setformatter(formatter);
	  handler.setinstream(socket.getInputStream());
	  OutputStream os = socket.getOutputStream();
	  handler.setoutstream(os);
	  handler.setinterpreter(interpreter);
	  // All setters must be called before initialize(), since the handler is given every piece
	  // before it starts.
	  handler.initialize();
	  // again, verboseness is nice error finding help!
	  System.out.println("redir: "+redir);
	  // Only a RedirectingThread lets CommandUtils.getUser() and getHandler() find the user and
	  // handler. Plain threads make those return null.
	  if (redir)
	    thread = new RedirectingThread(os,
					   new SocketReader(handler,socket),
					   handler,
					   "socket reader");
	  else {
	    System.err.println("NOT redirecting this thread");
	    System.err.flush();
	    thread= new Thread(new SocketReader(handler,socket));
	  }
	  threads.addElement(thread);
	  thread.start();
      } catch (Exception e) {
	  // Exceptions are only reported while the server is running, so the expected failure of
	  // accept() during shutdown stays silent.
	  if (MudServer.running) {
	      System.out.println("Error starting service on new socket");
	      e.printStackTrace();
	  }
      }
	}
    }
    
    /**
     * Start up the StreamHandler.
     */
    private class SocketReader implements Runnable {
	StreamHandler handler;
	Socket socket;
	public SocketReader(StreamHandler streamHandler, Socket sock) {
	    handler = streamHandler;
	    socket = sock;
	}
	/**
	 * Closing the socket after handle() returns is what ends the client connection when the
	 * interpreter stops.
	 */
	public void run() {
	    handler.handle();
	    try {
		socket.close();
	    } catch (IOException e) {}
	}
    }
    
    boolean redir = true;
    
    /**
     * <p>
     * Start the service listening on the specified socket.
     * </p>
     * <p>
     * Takes the arguments "redirect" (optional, whether to run each 
     * connection in a redirecting thread), "port" which specifies the port 
     * number to listen on, and "parser", "interpreter" and "formatter", which 
     * specify which parser, interpreter and formatter to use.
     * </p>
     *
     * @param args Properties on what pieces to use
     */
    public void initialize(Properties args)
	throws UnspecifiedArguementException, BadArguementException,
	       IOException, DriverNotFoundException {
	
    // First, attempt to pull out the redirection value
    value = args.getProperty("redirect");
    // This prints the default held in redir, not the property value just read.
    System.err.println("value of redir: "+redir);
    if (value!=null)
      redir = new Boolean(value).booleanValue();
    
    value=args.getProperty("port");
    if (value==null)
      throw new UnspecifiedArguementException();
    try {
	// A non-numeric port becomes BadArguementException. A missing one became
	// UnspecifiedArguementException above.
	port = (new Integer(value)).intValue();
    } catch (NumberFormatException e) {
	throw new BadArguementException();
    }
    
    value=args.getProperty("parser");
    if (value==null)
      throw new UnspecifiedArguementException();
    // Parser and formatter names are always prefixed, e.g. "Word" loads quaberix.server.WordParser.
    // A fully qualified name will not work here.
    value="quaberix.server."+value+"Parser";
    try {
	parserclass = Class.forName(value);
    } catch (Exception e) {
	    throw new DriverNotFoundException(value);
    }
    
    value=args.getProperty("interpreter");
    if (value==null)
      throw new UnspecifiedArguementException();
    // The interpreter is tried first as a short name, e.g. "Command" becomes
    // quaberix.server.CommandInterpreter. If that fails, the value is taken as a full class name.
    try {
	interpreterclass = Class.forName("quaberix.server."+value+"Interpreter");
    } catch (Exception f) {
	try {
	    interpreterclass=Class.forName(value);
	} catch (Exception e) {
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
    
    // Binding happens last, so a bad argument never leaves a port open.
    listener = new ServerSocket(port, 50, InetAddress.getByName(Database.main.getHostname()));
    }
    
    Thread listenthread;
    
    public void service() {
	listenthread = new Thread(new SocketListener(),"socket listener");
	listenthread.start();
    }
    
    public void shutdown() {
	running = false;
	// The interrupt alone does not unblock accept(). Closing the listener below does.
	listenthread.interrupt();
	Enumeration iterator = sockets.elements();
	try {
	    while (iterator.hasMoreElements())
	      ((Socket)iterator.nextElement()).close();
	    // If closing any client socket throws, this line is skipped and the listener stays open.
	    listener.close();
	} catch (IOException e) {}
    }
    
}
