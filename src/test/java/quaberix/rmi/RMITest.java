/*
 * Exports a Registry through RMIServer on port 1098 and looks it up on the server, getting the
 * same object, and through RMIClient, getting a remote IRegistry.
 */
package quaberix.rmi;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.TestServer;
import quaberix.user.IRegistry;
import quaberix.user.Registry;

public class RMITest
{
	@Test
	public void serverRegistryExportsAndClientLooksUp() throws Exception
	{
		TestServer.start();
		RMIClient client = new RMIClient();
		// Before initialize the client finds nothing and returns null.
		assertNull(client.lookup("anything"));

		RMIServer server = new RMIServer();
		server.initialize(1098);
		Registry registry = new Registry("remote-registry");
		server.export(registry, "registry");
		assertSame(registry, server.lookup("registry"));

		client.initialize("localhost", 1098);
		IRegistry remote = (IRegistry)client.lookup("registry");
		// The remote call creates a user in this fresh registry.
		assertTrue(remote.newuser("God", "God"));
	}
}
