/*
 * Reads realm definitions from a directory: realms.properties names the realms as a comma list and
 * gives a default codebase, and each realm has a <name>.properties with its path and servlets. The
 * result is a list of Realm objects holding ServletEntry objects, ready for JettyRealmServer to
 * mount. A missing properties file raises an IOException to the caller.
 */
package quaberix.webserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import quaberix.util.StringUtils;

public class WebUtils {
	public static List parseRealms(String realmDir) throws IOException {

        Properties props = new Properties();
        FileInputStream in = new FileInputStream(realmDir + "/realms.properties");
        props.load(in);
        in.close();

        //get realms
        String temp = props.getProperty("realms");
        // E.g. realms=web,dav makes the loop read web.properties and dav.properties from the same
        // directory.
        Vector realmNames = StringUtils.split(temp, ",");
        String codebase = props.getProperty("codebase");

        List realms = new Vector();
        Iterator iterator = realmNames.iterator();
        while (iterator.hasNext()) {
            String target = (String) iterator.next();
            Properties subs = new Properties();
            in = new FileInputStream(realmDir + "/" + target + ".properties");
            subs.load(in);
            in.close();
            // Without a path key the realm's name is its context path.
            String path = subs.getProperty("path");
            if (path == null)
                path = target;
            temp = subs.getProperty("servlets");
            List servletNames = StringUtils.split(temp, ",");
            List servlets = new Vector();
            Iterator servletNameIterator = servletNames.iterator();

            while (servletNameIterator.hasNext()) {
                String name = (String) servletNameIterator.next();
                ServletEntry entry = new ServletEntry(name);
                // A servlet's own "<name>.codebase" key overrides the file-wide codebase.
                String value = subs.getProperty(name + ".codebase");
                if (value == null)
                    entry.setCodebase(codebase);
                else
                    entry.setCodebase(value);
                value = subs.getProperty(name);
                if (value == null)
                    entry.setPath("/" + name + ",/" + name + "/*");
                else {
                    if (value.equals("/"))
                        entry.setPath("/");
                    else
                        entry.setPath("/" + value + ",/" + value + "/*");
                }
                servlets.add(entry);
            }
            Realm realm = new Realm(path, servlets);
            realms.add(realm);
        }
        return realms;
    }

}
