/*
 * Server side of the RMI transport: initialize creates a registry on a local port, justexport
 * exports objects for remote calls, and export exports and then binds them by name.
 */
package quaberix.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import quaberix.rpc.RemoteObjectServer;
import quaberix.tree.Container;

public class RMIServer implements RemoteObjectServer {

	Registry registry;
	Hashtable exported;
	int port;

	public void initialize(int port) throws Exception {

		this.port = port;

		// A later call only records the new port; the registry made first is kept.
		if (registry != null)
			return;

		registry = LocateRegistry.createRegistry(this.port);
		exported = new Hashtable();

	}

	public int getPort() {
		return port;
	}

	public Object justexport(Remote obj) throws RemoteException {

		if (exported.containsKey(obj)) {
			return (Container) obj;
		}

		// Port 0 lets the RMI runtime choose the port; recording the object makes a repeat call
		// skip re-exporting it.
		Remote stub = UnicastRemoteObject.exportObject(obj, 0);
		exported.put(obj, this);

		return stub;
	}

	public void export(Remote obj, String dest) throws RemoteException {

		try {
			justexport(obj);

			bind(dest, obj);

		} catch (Exception x) {
			// Any failure, including a name already bound, is printed and rethrown as a
			// RemoteException with no cause.
			x.printStackTrace();
			throw new RemoteException();
		}
	}

	public void bind(String dest, Remote obj) throws Exception {
		registry.bind(dest, obj);
	}

	public Container lookup(String dest) throws Exception {
		return (Container) registry.lookup(dest);
	}

	public void shutdown() {
	}
}
