/*
 * Callbacks a container fires as entries arrive, with a name, or leave.
 */
package quaberix.tree;

public interface ContainerListener
{
	public void enterEvent(String name, Object obj);
	public void exitEvent(Object obj);
}
