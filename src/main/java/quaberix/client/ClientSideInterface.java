/*
 * Serializable object for clients: print echoes text to the server's standard output, and getRoot
 * returns the root container of Database.main.
 */
package quaberix.client;

import java.io.Serializable;

import quaberix.Database;
import quaberix.tree.Container;

public class ClientSideInterface implements IClientSideInterface, Serializable {

    public void print(String str) {
        System.out.println("ClientSideInterface.print()");
        System.out.println(str);
    }

    public Container getRoot() {
        return Database.main.root;
    }
}
