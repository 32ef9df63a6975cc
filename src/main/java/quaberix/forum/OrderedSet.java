/*
 * HashSet iterating in the order of the Vector it is given, which is used directly, so adds and
 * removes here change the caller's vector until clear replaces it.
 */
package quaberix.forum;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class OrderedSet extends HashSet
{
	Vector vector;

	public OrderedSet(Vector v)
		throws NullPointerException
	{
		super(v);
		vector = v;
	}

	public Iterator iterator()
	{
		return vector.iterator();
	}

	/**
	 * Appended even when already present, so iteration can repeat it.
	 */
	public boolean add(java.lang.Object obj)
	{
		if(vector == null)
		{
			vector = new Vector();
		}

		vector.add(obj);

		return super.add(obj);
	}

	public boolean remove(java.lang.Object obj)
	{
		vector.remove(obj);
		return super.remove(obj);
	}

	public void clear()
	{
		super.clear();
		vector = new Vector();
	}
}
