/*
 * Loads services listed in a properties file that maps keys to short names, and keeps each one
 * both as a child and in a table by key. A name N becomes the class quaberix.server.NService,
 * which is created, given configDir/key.config and stored only if all of that succeeds; failures
 * are printed and skipped. run then starts every stored service, and shutdown stops each in turn.
 */
package quaberix.server;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quaberix.Database;
import quaberix.tree.GenericContainer;

public class ServiceManager extends GenericContainer
{
    Hashtable services = new Hashtable();

    public ServiceManager(String configfile)
    {
	    // If this file cannot be read, the manager stays empty.
	    Properties props = new Properties();
	    try
	    { props.load(new FileInputStream(configfile)); }
	    catch(Exception e)
	    { System.out.println(e.toString()); return; }

	    Enumeration iterator = props.propertyNames();
	    while (iterator.hasMoreElements())
	    {
		    String key = (String) iterator.nextElement();
		    try
		    {
			    // Example: scripts=ScriptFile loads quaberix.server.ScriptFileService and reads
			    // scripts.config.
			    String className = "quaberix.server." +
						                props.getProperty(key) + "Service";
                Class serviceClass = Class.forName(className);
                Service serv = (Service) serviceClass.newInstance();

			    // read its config file
			    Properties props2 = new Properties();
			    props2.load(new FileInputStream(Database.configDir + "/" +
												key + ".config"));

		            // load service here
		            serv.initialize(props2);
		            services.put(key, serv);
					add(serv);
		    }
		    catch(Exception e)
		    {
			    System.out.println("Error loading service " + key);
			    System.out.println(e);
		    }
	    } // while
    } // ServiceManager ctor

	public void initialize()
	{}

	/**
	 * A service whose service call throws is printed, and the others still start.
	 */
	public void run()
	{
		Enumeration iterator = services.elements();
		while (iterator.hasMoreElements())
		{
			try
			{
				Service serv = (Service) iterator.nextElement();
				serv.service();
			}
			catch(Exception e)
			{ e.printStackTrace(); }
		}
	}

	public void display()
	{
		System.out.println("Services running:");
		Enumeration iterator = services.keys();
		while (iterator.hasMoreElements())
			System.out.println(iterator.nextElement());
		System.out.println(".");
	}

	public void shutdown()
	{
		Enumeration iterator = services.elements();
		while (iterator.hasMoreElements())
		{
			Service servicer = (Service) iterator.nextElement();
			servicer.shutdown();
		}
	}
}
