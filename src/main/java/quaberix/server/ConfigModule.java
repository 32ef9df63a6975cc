package quaberix.server;

import java.util.Enumeration;
import java.util.Properties;

import quaberix.tree.GenericContainer;

// Instantiates every class named in the given
// properties (except "name" and "location")
// and adds each instance as a child of this
// container.

public class ConfigModule extends GenericContainer
implements Module
{
    public ConfigModule() { this(""); }

    public ConfigModule(String name)
    { super(name); }

    public void initialize(Properties p) throws Exception
    {
	    Enumeration iterator = p.propertyNames();
	    while (iterator.hasMoreElements())
	    {
		    String key = (String) iterator.nextElement();
		    if (key.equals("name") ||
		        key.equals("location"))
			    continue;
		    String cname = p.getProperty(key);
		    // A class that fails to load or instantiate throws out of initialize, and children
		    // already added stay.
		    Class cc = Class.forName(cname);
		    Object comp = cc.newInstance();
		    add(comp);
	    }
    }

	public void shutdown()
	{ }
}
