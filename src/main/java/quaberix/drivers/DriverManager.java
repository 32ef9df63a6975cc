/*
 * Reads the properties file once, in the constructor, and keeps one constructor for each key. make
 * then builds a new instance on every call. If the file cannot be read, the table stays empty and
 * every make call fails.
 */
package quaberix.drivers;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Maps driver names from a properties file to the no-argument constructors of classes in package
 * quaberix.rmi.
 */
public class DriverManager {

    public static boolean debug = false;
    Hashtable drivers;

    public DriverManager(String configfile) {
        drivers = new Hashtable();

        Properties props = new Properties();

        try {
            props.load(new FileInputStream(configfile));
        } catch (Exception e) {
            if (debug) {
                System.err.println(e.toString());
            }
            // The return leaves drivers empty but not null, so make reports every name as not
            // found.
            return;
        }

        Enumeration iterator = props.propertyNames();

        while (iterator.hasMoreElements()) {
            String key = (String) iterator.nextElement();
            Constructor con;
            Class cls;

            try {
                // Property values are class names relative to quaberix.rmi; the value "Foo" loads
                // quaberix.rmi.Foo.
                String className = "quaberix.rmi." + props.getProperty(key);

                cls = Class.forName(className);
                // Passing null asks for the public no-argument constructor. A class without one,
                // or one that fails to load, is skipped without a message, so its key later fails
                // in make.
                con = cls.getConstructor((Class[]) null);
            } catch (Exception e) {
                continue;
            }

            // Property names are unique, so each driver name maps to exactly one constructor.
            drivers.put(key, con);
        }
    }

    public Object make(String name) throws DriverNotFoundException {
        Constructor con = (Constructor) drivers.get(name);

        if (con == null) {
            throw new DriverNotFoundException(name);
        }

        try {
            // Any failure while constructing, including an exception thrown by the constructor
            // itself, surfaces as DriverNotFoundException, the same as an unknown name.
            Object o = con.newInstance((Object[]) null);

            return o;
        } catch (Exception e) {
            throw new DriverNotFoundException(name);
        }
    }
}
