/*
 * Holds one preference's name, type, description and default, plus the choices used when the type
 * is list; setDefault lets a saved user value replace the default.
 */
package quaberix.forum;

import java.util.List;

public class Preference
{
	String name;
	String type;
	String description;
	String defalt;
	List options;

	public Preference(String n, String t, String d, String def)
	{
		name = n;
		type = t;
		description = d;
		defalt = def;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDefault()
	{
		return defalt;
	}

	public List getOptions()
	{
		return options;
	}

	public void setOptions(List l)
	{
		options = l;
	}

	public void setDefault(String newDefault)
	{
		defalt = newDefault;
	}
}
