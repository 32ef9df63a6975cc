/*
 * Holds a depth and an element fixed at construction, with getters matching DepthElement's
 * methods.
 */
package quaberix.tree;

public class GenericDepthElement
{
	int depth;
	Object element;
	
	public GenericDepthElement(int depth, Object element)
	{
		this.depth = depth;
		this.element = element;
	}
	
	public int getDepth()
	{
		return depth;
	}
	
	public Object getElement()
	{
		return element;
	}
}
