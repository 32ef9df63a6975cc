/*
 * Container that also reports the username it belongs to.
 */
package quaberix.forum;

import quaberix.tree.Container;

public interface Session extends Container
{
	public String getUsername();
}
