/*
 * Administrator contract: every developer operation plus shutting the server down.
 */
package quaberix.user;

public interface  IAdmin extends IDeveloper
{
	public void shutdown();
}
