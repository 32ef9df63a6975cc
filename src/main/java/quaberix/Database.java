package quaberix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import quaberix.protoclass.AdaptiveClassLoader;
import quaberix.protoclass.GenericClassRepository;
import quaberix.rmi.RMIServer;
import quaberix.straw.GenericStrawBroker;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.types.Types;
import quaberix.user.UserDatabase;

/**
 * The world: its root container, the class repository, the types, the straw broker and the RMI
 * registry it is exported through.
 */
public class Database
{
	/**
	 * The world other classes reach statically, as MboxStore does through its root.
	 */
	public static Database main;
	public static AdaptiveClassLoader loader = new AdaptiveClassLoader();
	/**
	 * Replaced by the folder passed to initialize.
	 */
	public static String configDir = "config";
	/**
	 * The command packages every new user gets as its "env" property.
	 */
	public static List defaultCommandPath = new Vector();
	static
	{
		defaultCommandPath.add("quaberix.extra.moo.commands");
		defaultCommandPath.add("quaberix.scripting.scheme.commands");
	}

	public Container root;
	public Container classroot;
	public Types types;
	public GenericStrawBroker broker;
	public RMIServer remoteint;
	String hostname = "localhost";
	/**
	 * 1099 is the usual RMI registry port; a "port" key in database.config replaces it.
	 */
	int port = 1099;

	public void setHostname(String name)
	{
		hostname = name;
	}

	public String getHostname()
	{
		return hostname;
	}

	/**
	 * The port of the RMI registry.
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Reads the remote-object port from database.config in the config folder, then builds the
	 * world and its admin "God".
	 */
	public void initialize(String dir) throws Exception
	{
		// A missing database.config keeps the current port. A port value that is not a number
		// makes parseInt throw, so initialize fails before anything is built.
		configDir = dir;
		File f = new File(dir, "database.config");
		if (f.exists())
		{
			Properties props = new Properties();
			props.load(new FileInputStream(f));
			port = Integer.parseInt(props.getProperty("port", "" + port));
		}
		root = new GenericContainer("");
		classroot = new GenericClassRepository("classes");
		types = new Types();
		broker = new GenericStrawBroker();
		// the registry and the exported objects listen on the server's host name only
		RMISocketFactory.setSocketFactory(new RMISocketFactory()
		{
			// Binds with a backlog of 50. hostname is read each time a socket is made, so a
			// setHostname call before initialize is what counts.
			public ServerSocket createServerSocket(int p) throws IOException
			{
				return new ServerSocket(p, 50, InetAddress.getByName(hostname));
			}

			// Outgoing sockets connect to whatever host they are given.
			public Socket createSocket(String host, int p) throws IOException
			{
				return new Socket(host, p);
			}
		});
		// The socket factory is set first so that sockets opened from here on come from it.
		// setSocketFactory throws if a factory is already set, so initialize works once per JVM.
		remoteint = new RMIServer();
		remoteint.initialize(port);
		remoteint.export(broker, "StrawBroker");
		// The users container is added only after the broker is exported.
		root.add(new UserDatabase("users"));
	}

	/**
	 * Returns the child of that name, creating it from the class when it is missing.
	 */
	public Object regenerate(String classname, Container parent, String name)
	{
		// Any BadPathException from the lookup leads to a new object. addobj's
		// IllegalArgumentException passes out.
		try
		{
			return parent.getByName(name);
		}
		catch (BadPathException e)
		{
			return addobj(classname, parent, name);
		}
	}

	public Object resolve(Container from, String path) throws BadPathException
	{
		return from.resolve(path);
	}

	/**
	 * Makes an object of the class with its name and moves it into the location.
	 */
	public Object addobj(String classname, Container location, String name)
	{
		try
		{
			// The class needs a public constructor taking only the name. Any failure, such as an
			// unknown class, no such constructor or a refused move, comes out as
			// IllegalArgumentException carrying the cause's text.
			Class c = (Class)classroot.resolve(classname);
			Object obj = c.getConstructor(new Class[] {String.class}).newInstance(new Object[] {name});
			location.move(null, obj);
			return obj;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot add " + classname + " " + name + ": " + e);
		}
	}

	public Object addobj(String classname, String location, String name) throws BadPathException
	{
		// The location is resolved from the root and must be a Container, or a ClassCastException
		// results.
		return addobj(classname, (Container)root.resolve(location), name);
	}

	public void delobj(String path)
	{
		try
		{
			// A missing path is only printed. The object found must be a Container.
			delete((Container)root.resolve(path));
		}
		catch (BadPathException e)
		{
			System.out.println("No such object: " + path);
		}
	}

	/**
	 * Takes the object out of its parent, which hears of it through its exitfunc.
	 */
	public void delete(Container obj)
	{
		Container parent = obj.getParentContainer();
		// An object with no parent, such as the root, is left as it is.
		if (parent == null) return;
		parent.remove(obj);
		// Only a GenericContainer parent is told, and only after the removal.
		if (parent instanceof GenericContainer)
			((GenericContainer)parent).exitfunc(obj);
	}

	public void shutdown()
	{
		if (remoteint != null)
			remoteint.shutdown();
	}
}
