/*
 * Container that records sessions, each by id against a username.
 */
package quaberix.forum;

import quaberix.tree.Container;

public interface SessionManager extends Container
{
	public void addSession(String sessid, String username);
}
