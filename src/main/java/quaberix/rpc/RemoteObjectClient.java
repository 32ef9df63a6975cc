/*
 * Client-side contract for a remote object transport, implemented by RMIClient.
 */
package quaberix.rpc;

import java.rmi.Remote;

public interface RemoteObjectClient {

	public void initialize(String hostname, int port) throws Exception;

	public Remote lookup(String name) throws Exception;
	
	public void shutdown();

}
