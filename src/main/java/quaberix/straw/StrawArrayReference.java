/*
 * Serializable description of an exported array: one StrawReference per element, the interfaces
 * gathered from the component type, a primary class, and the address of the host that built it,
 * taken from InetAddress.getLocalHost at construction.
 */
package quaberix.straw;

import java.io.Serializable;
import java.net.InetAddress;

public class StrawArrayReference implements Serializable{
  private InetAddress addr;
  private Class primary;
  private Class[] interfaces;
  private StrawReference[] refs;
  
  public StrawArrayReference(Class newprimary, Class[] newinterfaces, StrawReference[] newrefs) {
    primary = newprimary;
    interfaces = newinterfaces;
    refs = newrefs;
    // A failure to resolve the local host is only printed, and addr then stays null.
    try {
      addr = InetAddress.getLocalHost();
    } catch (Exception e) {e.printStackTrace();}
    System.out.println("New array reference: "+this);
  }
  public String toString() {
    String s;
    
    s = addr.toString();
    s += "/[";
    for (int x=0; x < refs.length; x++) {
      s+=refs[x].toString() + ",";
    }
    s+= "]";
    return s;
  }
  /**
   * Returns the stored array itself; importArrayReference builds the local or proxied array from
   * it.
   */
  public StrawReference[] getRefs() {return refs;}
  public Class getPrimaryClass() {return primary;}
  public Class[] getInterfaces()  {return interfaces;}
}
