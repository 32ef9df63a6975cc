/*
 * Container whose children are MailServer objects built by regenerate from a name; if construction
 * throws, null is returned.
 */
package quaberix.forum;

import quaberix.tree.GenericContainer;

public class Mail extends GenericContainer
{
	public Mail()
	{
		this("");
	}

	public Mail(String newName)
	{
		super(newName);
	}

	protected Object regenerate(String name)
	{
		System.out.println("registering server "+ name);

		try
		{
			return new MailServer(name);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}
}
