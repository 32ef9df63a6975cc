package quaberix.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class StringUtils
{
	/**
	 * Splits at every occurrence of the separator and keeps empty fields, so "/a/b" gives "", "a",
	 * "b"; an empty string gives an empty Vector.
	 */
	public static Vector split(String s, String separator)
	{
		Vector v = new Vector();
		// Without this check an empty string would give one empty field.
		if (s.length() == 0) return v;
		int start = 0;
		int i;
		// The separator must not be empty, or indexOf keeps finding it at start and the loop never
		// ends.
		while ((i = s.indexOf(separator, start)) != -1)
		{
			v.addElement(s.substring(start, i));
			// The search resumes past the separator, so matches never overlap: "aaa" split at "aa"
			// gives "" and "a".
			start = i + separator.length();
		}
		v.addElement(s.substring(start));
		return v;
	}

	public static String join(List l, String separator)
	{
		StringBuffer buff = new StringBuffer();
		for (Iterator iterator = l.iterator(); iterator.hasNext();)
		{
			buff.append(iterator.next());
			if (iterator.hasNext()) buff.append(separator);
		}
		return buff.toString();
	}

	public static String join(String[] arr, int start, String separator)
	{
		StringBuffer buff = new StringBuffer();
		// Begins at index start; a start at or past the end gives "".
		for (int x = start; x < arr.length; x++)
		{
			if (x > start) buff.append(separator);
			buff.append(arr[x]);
		}
		return buff.toString();
	}

	/**
	 * Replaces every occurrence of from with to.
	 */
	public static String replace(String s, String from, String to)
	{
		// replace("a-b-", "-", "+") gives "a+b+", because the trailing empty field is kept.
		return join(split(s, from), to);
	}
}
