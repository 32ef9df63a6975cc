/*
 * A named GenericContainer whose exec_toString answers the fixed text null.
 */
package quaberix.types;

import quaberix.tree.GenericContainer;

public class MudObject extends GenericContainer
{
	public MudObject(String name)
	{
		super(name);
	}

	public String exec_toString()
	{
		return "null";
	}
}
