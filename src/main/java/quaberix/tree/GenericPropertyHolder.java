/*
 * Keeps named properties in a Hashtable and tells each registered PropertyListener after every set
 * or removal. The name is itself the "name" property, so renaming fires a set event like any other
 * property.
 */
package quaberix.tree;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class GenericPropertyHolder implements PropertyHolder, Serializable
{
	/**
	 * Hashtable rejects null keys and values, so setting any property to null, the name included,
	 * throws NullPointerException.
	 */
	Map map = new Hashtable();
	Vector listeners = new Vector();
	
	public Iterator propertyNames()
	{
		return map.keySet().iterator();
	}
	
	public Object getProperty(String name)
	{
		return map.get(name);
	}
	
	public Object getProperty(String name, Object defaultValue)
	{
		Object temp = map.get(name);
		// No property can be stored as null here, so null always means absent.
		if (temp == null) return defaultValue;
		return temp;
	}
	
	public void setProperty(Nameable obj)
	{
		setProperty(obj.getName(), obj);
	}
	
	public void setProperty(String name, Object value)
	{
		map.put(name, value);
		fireSet(name, value);
	}
	
	public void removeProperty(String name)
	{
		// Listeners are told even when no such property existed.
		map.remove(name);
		fireRemove(name);
	}
	
	public void addPropertyListener(PropertyListener listener)
	{
		listeners.add(listener);
	}
	
	public void removePropertyListener(PropertyListener listener)
	{
		listeners.remove(listener);
	}
	
	protected void fireSet(String name, Object obj)
	{
		Enumeration iterator = listeners.elements();
		while (iterator.hasMoreElements())
		{
			PropertyListener o = (PropertyListener)iterator.nextElement();
			o.setEvent(name, obj);
		}
	}
	
	protected void fireRemove(String name)
	{
		Enumeration iterator = listeners.elements();
		while (iterator.hasMoreElements())
		{
			PropertyListener o = (PropertyListener)iterator.nextElement();
			o.removeEvent(name);
		}
	}
	
	public void setName(String name)
	{
		setProperty("name", name);
	}
	
	public String getName()
	{
		return (String)getProperty("name");
	}
}
