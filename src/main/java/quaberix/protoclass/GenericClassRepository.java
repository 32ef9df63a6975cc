/*
 * A container whose regenerate step turns a name into a loaded class through its
 * AdaptiveClassLoader. The loader starts as the one Database.main holds when the repository is
 * built, and setClassLoader can swap it later. Each regenerate call uses whichever loader is
 * current at that moment.
 */
package quaberix.protoclass;

import java.util.Properties;

import quaberix.Database;
import quaberix.tree.GenericContainer;

/**
 * Keeps a collection of classes available.
 *
 */

public class GenericClassRepository extends GenericContainer implements ClassRepository {

  /**
   * Read from Database.main.loader in the constructor, so Database.main must already exist before
   * any repository is built.
   */
  private AdaptiveClassLoader loader;
  protected static boolean debug = false;

  //---------------------------------------------------------------------------

  public GenericClassRepository() {
    this("");
  }

  //---------------------------------------------------------------------------

  public GenericClassRepository(String newname) {
    super(newname);
    loader = Database.main.loader;
  }

  //---------------------------------------------------------------------------

  public void setClassLoader(AdaptiveClassLoader l) {
    loader = l;
  }

  //---------------------------------------------------------------------------

  public AdaptiveClassLoader getClassLoader() {
    return loader;
  }

  //---------------------------------------------------------------------------

  public void initialize(Properties args) {
  }

  //---------------------------------------------------------------------------

  protected Object regenerate(String name) {

    if (debug) {
      System.err.println("registering class " + name);
    }

    if (debug) {
      System.err.println("ClassRepository: " + this);
    }

    try {

      if (debug) {
        System.err.println("loader: " + loader);
      }

      // A ClassNotFoundException or any other exception, including one from a null loader, ends in
      // a null result; the stack trace is printed only when debug is set.
      return loader.loadClass(name);
    } catch (Exception e) {
      if (debug) {
        e.printStackTrace();
      }
      return null;

    }
  }

}
