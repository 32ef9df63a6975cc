/*
 * Presents two containers as one. Lookups, contains, size and iteration consult core first, then
 * overflow, while add and remove change only overflow.
 */
package quaberix.tree;

import java.util.Iterator;

import quaberix.BadPathException;

public class MergedContainer extends GenericContainer
{
	/**
	 * A separate flag from GenericContainer.debug.
	 */
	public static boolean debug = false;
	
	Container core;
	Container overflow;
	
	public MergedContainer(Container c1, Container c2)
	{
		this("merged", c1, c2);
	}
	
	public MergedContainer(String name, Container c1, Container c2)
	{
		super(name);
		this.core = c1;
		this.overflow = c2;
	}
	
	public Container getCore()
	{
		return core;
	}
	
	public Container getOverflow()
	{
		return overflow;
	}
	
	/**
	 * The object is stored in the overflow, but a container's parent is this container, where it
	 * was put.
	 */
	public void add(Object obj) throws InconsistentGraphException
	{
		overflow.add(obj);
		// With a GenericContainer overflow, its add makes overflow the parent. This second call is
		// accepted because contains here now finds the object in overflow.
		if (obj instanceof Container)
			((Container)obj).setParentContainer(this);
	}
	
	public boolean contains(Object obj)
	{
		return core.contains(obj) || overflow.contains(obj);
	}
	
	public void remove(Object obj)
	{
		overflow.remove(obj);
	}
	
	public int size()
	{
		return core.size() + overflow.size();
	}
	
	public boolean isEmpty()
	{
		return core.isEmpty() && overflow.isEmpty();
	}
	
	public Iterator iterator()
	{
		return new MergedIterator(core.iterator(), overflow.iterator());
	}
	
	public Object getByName(String name) throws BadPathException
	{
		try
		{
			// A name present in both is answered by core.
			return core.getByName(name);
		}
		catch (BadPathException e)
		{
			return overflow.getByName(name);
		}
	}
}
