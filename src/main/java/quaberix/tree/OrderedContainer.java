/*
 * A GenericContainer whose name map is an OrderedMap, so changePosition can reorder named entries.
 */
package quaberix.tree;

import quaberix.BadPathException;
import quaberix.forum.OrderedMap;

public class OrderedContainer extends GenericContainer
{
	public OrderedContainer()
	{
		// Replaces the Hashtable that init put in place during super().
		containers = new OrderedMap();
	}
	
	public OrderedContainer(String name)
	{
		this();
		setName(name);
	}
	
	public OrderedContainer(Container parent)
	{
		this();
		try
		{
			setParentContainer(parent);
		}
		catch (InconsistentGraphException e)
		{
			e.printStackTrace();
		}
	}
	
	public void clear()
	{
		super.clear();
		// super.clear installs a Hashtable, so the OrderedMap is restored.
		containers = new OrderedMap();
	}
	
	public void changePosition(Container c, int position) throws BadPathException
	{
		Object obj = getByName(c.getName());
		if (obj == null) return;
		// Acts only when the name maps to this very object.
		if (obj != c) return;
		
		((OrderedMap)containers).changePosition(c, position);
	}
}
