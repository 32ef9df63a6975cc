/*
 * Splits a path on '/' with StringUtils and returns either all parts but the last, rejoined, or
 * the last part alone.
 */
package quaberix.tree;

import java.util.Vector;

import quaberix.util.StringUtils;

public class PathUtils
{
	public static String getAllButLastPart(String path)
	{
		Vector v = StringUtils.split(path, "/");
		v.removeElementAt(v.size() - 1);
		return StringUtils.join(v, "/");
	}

	public static String getLastPart(String path)
	{
		Vector v = StringUtils.split(path, "/");
		return (String)v.elementAt(v.size()-1);
	}
}
