/*
 * Swaps each container that enters for a DebugProxy wrapping it, under the same name, and logs
 * exits and removals.
 */
package quaberix.extra;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class Debugging extends GenericContainer {

    public Debugging() {
	this("");
    }

    public Debugging(String name) {
	super(name);
    }

    public void enterfunc(Container object) {
	try {
	    // Removal comes first so that the proxy added below is the only child of that name. If
	    // proxy creation fails, the original stays removed.
	    this.removeByName(object.getName());

	    Object dp = DebugProxy.newInstance(object);

	    System.out.println("replacing " + object + " with " + dp);

	    this.add(dp);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void exitfunc(Container object) {
	System.out.println(object + " is exitting.");
    }

    public void remove(String name) {
	System.out.println("removing " + name);
	super.remove(name);
    }
}
