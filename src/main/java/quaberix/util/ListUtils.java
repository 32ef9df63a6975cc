/*
 * Converts between arrays and Vectors in element order; a non-String element makes
 * vectorToStringArray throw ArrayStoreException.
 */
package quaberix.util;

import java.util.Vector;

public class ListUtils
{
	public static Vector arrayToVector(Object[] arr)
	{
		Vector v = new Vector();
		for (int x = 0; x < arr.length; x++)
			v.addElement(arr[x]);
		return v;
	}

	public static String[] vectorToStringArray(Vector v)
	{
		String[] arr = new String[v.size()];
		v.copyInto(arr);
		return arr;
	}
}
