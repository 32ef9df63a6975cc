/*
 * Read-only pairing of an element with its integer depth.
 */
package quaberix.tree;

public interface DepthElement
{
	public int getDepth();
	public Object getElement();
}
