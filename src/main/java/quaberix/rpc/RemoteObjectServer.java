/*
 * Contract for the server side of a remote object transport: start on a port, export and bind
 * objects by name, look them up, and report the port.
 */
package quaberix.rpc;

import java.rmi.Remote;
import java.rmi.RemoteException;

import quaberix.tree.Container;

public interface RemoteObjectServer {

	public void initialize(int port) throws Exception;

	public Object justexport(Remote obj) throws RemoteException;

	public void export(Remote obj, String dest) throws RemoteException;

	public void bind(String dest, Remote obj) throws Exception;

	public Container lookup(String dest) throws Exception;
	
	public void shutdown();

	public int getPort();

}
