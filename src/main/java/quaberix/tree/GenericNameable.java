/*
 * Holds one name, readable and replaceable through the Nameable methods, and serialized with the
 * object.
 */
package quaberix.tree;

import java.io.Serializable;

/**
 * A plain object with a name.
 */
public class GenericNameable implements Nameable, Serializable
{
	String name;

	public GenericNameable(String name)
	{
		this.name = name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
