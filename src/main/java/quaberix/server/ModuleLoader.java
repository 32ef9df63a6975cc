/*
 * Loads modules listed in a properties file that maps keys to class names. For each key it reads
 * configDir/key.config, resolves the location path from the database root, creates the object
 * there under the configured name, calls initialize on it with that config when it is a Module,
 * and records it under the key. A failing key is logged and skipped; an unreadable main file
 * leaves nothing loaded.
 */
package quaberix.server;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quaberix.Database;
import quaberix.tree.Container;

public class ModuleLoader
{
    Hashtable modules = new Hashtable();

    public ModuleLoader(String configfile)
    {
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
				String classname = props.getProperty(key);

			    // read its config file
			    Properties props2 = new Properties();
			    props2.load(new FileInputStream(Database.configDir + "/" +
												key + ".config"));
			    String loc = props2.getProperty("location");
			    Container location = (Container) Database.main.resolve(Database.main.root, loc);
			    String name = props2.getProperty("name");

				Object obj = Database.main.addobj(classname, location, name);

				// Objects that are not Modules are still recorded, but they get neither initialize
				// nor shutdown.
				if (obj instanceof Module)
				{
					Module module = (Module) obj;
		            module.initialize(props2);
				}
				modules.put(key, obj);
		    }
		    catch(Exception e)
		    {
				System.out.println("Error loading module " + key);
				e.printStackTrace();
		    }
	    } // while
    } // ModuleLoader ctor

	public void initialize()
	{}

	public void display()
	{
		System.out.println("Modules loaded:");
		// Hashtable order is unspecified, so the listing and shutdown order need not match the
		// file.
		Enumeration iterator = modules.keys();
		while (iterator.hasMoreElements())
			System.out.println(iterator.nextElement());
		System.out.println(".");
	}

	public void shutdown()
	{
		Enumeration iterator = modules.elements();
		while (iterator.hasMoreElements())
		{
			Object obj = iterator.nextElement();
			if (obj instanceof Module)
			{
				Module module = (Module) obj;
				module.shutdown();
			}
		}
	}
}
