/*
 * Contract for the client-side object: printing text and reaching the root container.
 */
package quaberix.client;

import java.io.Serializable;

import quaberix.tree.Container;

public interface IClientSideInterface extends Serializable {

    public void print(String str);

    public Container getRoot();
}
