package quaberix.proxy;

import java.io.Serializable;

/**
 * What a SoftProxy is stored as: the name and the path of its target.
 */
public class SoftReference implements Serializable
{
	String name;
	String path;

	/**
	 * Only the name and path are kept, not the target object.
	 */
	public SoftReference(String name, String path)
	{
		this.name = name;
		this.path = path;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}
}
