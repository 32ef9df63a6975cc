/*
 * Remote contract that clients reach through RMI: lookup turns a bound name into a reference, and
 * call runs a named method on a referenced object by its id, with arguments given as an array or
 * an array reference.
 */
package quaberix.straw;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface StrawBroker extends Remote{
  public Serializable lookup(String path) throws RemoteException, NoSuchMethodException;
  public Serializable call(Integer referenceId, String name, Object args) throws RemoteException, NoSuchMethodException, IllegalAccessException, InvocationTargetException;
  public Serializable checkAndConvert(Object o) throws RemoteException;
  public Object[] importArrayReference(StrawArrayReference ref) throws RemoteException;
}
