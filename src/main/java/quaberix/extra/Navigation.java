/*
 * Default Navigable keeping exits in a Hashtable from names to Containers; Navigating attaches a
 * fresh one to each object it proxies.
 */
package quaberix.extra;

import java.util.Hashtable;
import java.util.Map;

import quaberix.tree.Container;

public class Navigation implements Navigable {
	/**
	 * Initial exits.  These are a mapping of strings to Containers.
	 */
	private Map exits = new Hashtable();
	
	public Navigation() {
	}
	
	public void setExits(Map newExits) {
		// Stores the given map itself, not a copy.
		exits = newExits;
	}

	public void setExit(String name, Container exit) {
		exits.put(name,exit);
	}

	public Container getExit(String name) {
		return (Container)exits.get(name);
	}
	
	public Map getExits() {
		return exits;
	}
}
