/*
 * Named exits leading from a location to destination Containers, set or read whole or by name.
 */
package quaberix.extra;

import java.util.Map;

import quaberix.tree.Container;

public interface Navigable {
	public void setExits(Map exits);
	public Map getExits();
	public void setExit(String name, Container c);
	public Container getExit(String s);
}
