/*
 * Stands for one IRC server: regenerate creates a GenericIrcRoom for a channel name, connecting to
 * the host named by this container.
 */
package quaberix.extra;

import java.util.Hashtable;
import java.util.Map;

import quaberix.tree.GenericContainer;

public class IrcServer extends GenericContainer {

    /**
     * One map per server, handed to every room it creates, so a user's connection to this server
     * is shared across its channels.
     */
    private Map clients;

    public IrcServer() {
        this("");
    }

    public IrcServer(String newname) {
        super(newname);

        clients = new Hashtable();
    }

    protected Object regenerate(String name) {
        try {
            Room channel = new GenericIrcRoom(getName(), clients, name);

            System.out.println("server: " + this + " channel: " + channel);

            return channel;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
