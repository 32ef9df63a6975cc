/*
 * Presents a JavaMail folder from a store as a named node in the container tree, with the node's
 * name used as the folder name. The constructor fetches the folder at once; a failure is only
 * printed and leaves folder null. slim closes the folder and the store and clears both fields.
 * getFolder then restores them: a null store is taken from the parent MailServer and connected if
 * needed, and the folder is fetched again by name.
 */
package quaberix.forum;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

/**
 * A dumb wrapper around a java Folder, with a couple of utility
 * functions thrown in.
 *
 * @see		javax.mail.Folder
 * @see		quaberix.tree.Container
 * @see		quaberix.tree.GenericContainer
 */
public class GenericMailFolder
    extends GenericContainer
    implements Container, MailFolder {

  /**
   * Turns on console tracing of the constructor's lookup.
   */
  public static boolean debug = false;
  String folderName;
  /**
   * Transient fields are not serialized, so after deserialization both are null and getFolder
   * rebuilds them just as it does after slim.
   */
  transient Store store;
  transient Folder folder;

  public GenericMailFolder(
      String newname,
      Store newStore) {
    super(newname);
    if (debug) {
      System.out.println("getting store " + newname);
    }
    folderName = newname;
    store = newStore;
    try {
      folder = store.getFolder(folderName);
      if (debug) {
        System.out.println(folder.getFullName());
      }
      if (debug) {
        System.out.println(folder.exists());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @see quaberix.forum.MailFolder#getFolder()
   */
  public Folder getFolder()
      throws MessagingException {
    if (store == null) {
      // its MailServer's store, connected again after slim closed it
      store = ((MailServer) getParentContainer()).store;
      if (!store.isConnected())
        store.connect();
      System.out.println("store: " + store);
    }
    if (folder == null) {
      folder = store.getFolder(folderName);
    }
    return folder;
  }

  /* (non-Javadoc)
   * @see quaberix.tree.GenericContainer#slim()
   */
  public void slim() {
    System.out.println("slimming folder " + getName());
    if (folder != null) {
      try {
        folder.close(false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      folder = null;
    }
    if (store != null) {
      try {
        store.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      store = null;
    }
  }

}
