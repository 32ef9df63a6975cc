package quaberix.forum;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A HashMap that also keeps keys and values in insertion order in two parallel vectors.
 */
public class OrderedMap extends HashMap
{
	Vector keys = new Vector();
	Vector values = new Vector();

	public static void main(String[] args)
	{
		OrderedMap om = new OrderedMap();

		om.put("1234", "abcd");
		om.put("next", "txen");
		om.put("in", "ni");
		om.put("sequence", "qes");

		om.values();
		om.keySet();
	}

	/**
	 * Moves the entry whose value equals o to the given position; with duplicate values the first
	 * match moves.
	 */
	public void changePosition(Object o, int position)
	{
		int i = values.indexOf(o);
		if(i == -1) return;

		Object key = keys.elementAt(i);

		keys.insertElementAt(key, position);
		values.insertElementAt(o, position);

		// inserting at or before the old slot shifts the old entry up by one
		int old = (position <= i) ? i + 1 : i;
		keys.remove(old);
		values.remove(old);
	}

	public Set entrySet()
	{
		return new HashSet();
	}

	public Set keySet()
	{
		// The returned set shares the key vector, so its iteration order follows this map.
		return new OrderedSet(keys);
	}

	public Collection values()
	{
		return values;
	}

	/**
	 * Putting a key already present replaces its value in place.
	 */
	public Object put(Object key, Object value)
	{
		int i = keys.indexOf(key);
		if(i != -1)
			values.setElementAt(value, i);
		else
		{
			keys.add(key);
			values.add(value);
		}

		return super.put(key, value);
	}

	public void putAll(Map t)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The value goes from the key's own position, whatever other entries hold the same value.
	 */
	public Object remove(Object key)
	{
		int i = keys.indexOf(key);
		if(i != -1)
		{
			keys.remove(i);
			values.remove(i);
		}
		return super.remove(key);
	}
		
	private class GenericEntry implements Map.Entry
	{
		Object key;
		Object value;

		public GenericEntry(Object k, Object v)
		{
			key = k;
			value = v;
		}

		public Object getKey()
		{
			return key;
		}

		public Object getValue()
		{
			return value;
		}

		public Object setValue(Object o)
		{
			Object old = value;
			value = o;
			return old;
		}
	}
}
