package quaberix.straw;

import quaberix.tree.GenericContainer;

/** Provides access to StrawReference that the client must first
 *  ask for. */
public class StrawBundel extends GenericContainer{
  public static boolean debug = false;
  
  public StrawBundel() {
    this("");
  }
  public StrawBundel(String newname) {
    super(newname);
  }
  /**
   * Each requested name becomes a new StrawOpening; if construction throws, the name maps to null.
   */
  protected Object regenerate(String name) {
    if (debug) {System.out.println("registering channel " + name);}
    try {
      return new StrawOpening(name);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
