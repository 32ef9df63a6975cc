/*
 * Root of the IRC tree: regenerate returns a new IrcServer for the requested server name, or null
 * if building it throws.
 */
package quaberix.extra;

import quaberix.tree.GenericContainer;

public class Irc extends GenericContainer {

    public Irc() {
        this("");
    }

    public Irc(String newname) {
        super(newname);
    }

    protected Object regenerate(String name) {
        if (debug) {
            System.out.println("registering server " + name);
        }
        try {
            return new IrcServer(name);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
