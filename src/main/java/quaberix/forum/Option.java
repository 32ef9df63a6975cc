package quaberix.forum;

/**
 * One choice of a "list" preference.
 */
public class Option
{
	String name;
	String value;
	String description;

	/**
	 * The three strings are stored as given, with no check.
	 */
	public Option(String name, String value, String description)
	{
		this.name = name;
		this.value = value;
		this.description = description;
	}

}
