/*
 * Creates child containers on demand. regenerate connects to the StrawBroker registered at the
 * host and port of Database.main, looks up the child's name there, and wraps the returned
 * StrawReference in a StrawProxy cast to Container. Any failure, including a lookup result that is
 * not a reference, is printed and yields null.
 */
package quaberix.straw;

import java.rmi.Naming;

import quaberix.Database;
import quaberix.rmi.RMIClient;
import quaberix.rpc.RemoteObjectClient;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

/** Resolves named objects through the server's StrawBroker.
 *  Each object a client gets from an opening is really a
 *  proxy to the object provided by the server. */
public class StrawOpening extends GenericContainer{
  public static boolean debug = false;
  
  public StrawOpening() {
    this("");
  }
  public StrawOpening(String newname) {
    super(newname);
  }
  protected Object regenerate(String name) {
    if (debug) {System.out.println("registering opening " + name);}
    Container obj = null;
    try {
      RemoteObjectClient remoteclient = new RMIClient();
      remoteclient.initialize(Database.main.getHostname(), Database.main.getPort());
      if (debug) {System.out.println("remoteclient: "+remoteclient);}
      
      // The RMI name has the form //host:port/StrawBroker, the same form importObject uses to
      // reach a reference's home broker.
      StrawBroker remote = (StrawBroker)Naming.lookup("//"+Database.main.getHostname()+":" + (new Integer(Database.main.getPort())).toString() +"/StrawBroker");
      if (debug) {System.out.println("//"+Database.main.getHostname()+":" + (new Integer(Database.main.getPort())).toString() +"/StrawBroker");}
      if (debug) {System.out.println("remote: "+remote);}
      
      Object o = remote.lookup(name);
      if (o instanceof StrawReference) {
        if (debug) {System.out.println("StrawReference!");}
        // The proxy must implement Container, or this cast fails and regenerate returns null.
        obj = (Container)StrawProxy.newInstance(remote, (StrawReference)o);
      }
      if (obj == null) {throw new IllegalArgumentException("Proxy is null!");}
      if (debug) {System.out.println("~~~moving obj: "+obj);}
      
     } catch (Exception e) {
      e.printStackTrace();
      return null;
     }
     if (debug) {System.out.println("regenerate is returning "+obj);}
     Class[] interfaces = obj.getClass().getInterfaces();
     for (int x=0; x < interfaces.length; x++) {
       if (debug) {System.out.println(interfaces[x]);}
     }
     return obj;
  }
}
