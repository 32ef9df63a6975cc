/*
 * Adds to the remote broker contract the conversion, serializability check and binding methods
 * that the broker uses on its own side.
 */
package quaberix.straw;

import java.io.Serializable;
import java.rmi.RemoteException;

public interface LocalBroker extends StrawBroker{
  public Serializable checkAndConvert(Object o) throws RemoteException;
  public Serializable convert(Object o) throws RemoteException;
  public Serializable convertArray(Object[] oarr) throws RemoteException;
  public boolean check(Object o) throws RemoteException;
  public void bind(Object o, String s) throws RemoteException;
}
