/*
 * Starts the server from two arguments, hostname and config directory. It initializes the
 * database, gets world under the root and public under world through regenerate, moves God into
 * world when that path resolves, then loads services and modules from configDir and starts the
 * services. Any failure is printed and leads to shutdown, which exits.
 */
package quaberix.server;

import java.io.PrintStream;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.stream.RedirectedStream;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class MudServer
{
    public static boolean running = true;
    private static ServiceManager manager;
    private static ModuleLoader loader;

    public static void main(String[] argv)
    {
		if (Database.main == null)
			Database.main = new Database();

		Database db = Database.main;
		if (argv.length != 2)
		{
			System.out.println("server <hostname> <configdir>");
			System.exit(1);
		}
		db.setHostname(argv[0]);
	
		try
		{
			// initialize the database from the config directory
			db.initialize(argv[1]);

			// now create world/public
			GenericContainer world = (GenericContainer) db.regenerate("quaberix.tree.GenericContainer", db.root, "world");
			db.regenerate("quaberix.tree.GenericContainer", world, "public");

			// also, move "God" to world
			try
			{
				Container god = (Container) db.resolve(db.root, "God");
				world.move(god);
			}
			catch(BadPathException e)
			{}

			// read the services.config file
			manager = new ServiceManager(Database.configDir + "/services.config");
			db.root.add(manager);
			manager.initialize();
			manager.display();
			loader = new ModuleLoader(Database.configDir + "/modules.config");
			loader.initialize();
			loader.display();
			manager.run();

			RedirectedStream rs = new RedirectedStream();
			PrintStream ps = new PrintStream(rs);
			// This is done last, so the startup listings go to the original standard output and
			// later prints go through RedirectedStream.
			System.setOut(ps);
		}
		catch(Exception exception)
		{
			System.err.println("MudServer.main(): " + exception);
			exception.printStackTrace();
			shutdown();
		}
	}

	/**
	 * Stops the database before the services and always exits with status 0.
	 */
	public static void shutdown()
	{
		running = false;
		if (Database.main != null)
			Database.main.shutdown();
		if (manager != null)
			manager.shutdown();
		System.exit(0);
	}
}
