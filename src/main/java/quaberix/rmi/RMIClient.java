/*
 * Client side of the RMI transport: initialize obtains a registry reference for a host and port,
 * and lookup fetches named remote objects from it, returning null before initialize.
 */
package quaberix.rmi;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import quaberix.rpc.RemoteObjectClient;

public class RMIClient implements RemoteObjectClient {

	Registry registry;
	protected static boolean debug = false;

	public void initialize(String hostname, int port) throws Exception {

		// getRegistry makes no network call, so an unreachable host shows only at lookup.
		registry = LocateRegistry.getRegistry(hostname, port);

		if (debug)
			System.out.println(
				"Creating a registry for " + hostname + " " + port);

		if (debug)
			System.out.println("registry: " + registry);
	}

	public Remote lookup(String name) throws Exception {
		if (registry == null)
			return null;
		return registry.lookup(name);
	}

	public void shutdown() {
	}
}
