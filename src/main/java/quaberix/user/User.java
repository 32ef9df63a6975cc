/*
 * Plain player avatar. Every tell overload and whisper funnel into notify, which prints to the
 * attached client-side interface or drops the text when none is set. The client field is
 * transient, so it is empty after deserialization until setclient runs again.
 */
package quaberix.user;

import java.rmi.Remote;

import quaberix.Database;
import quaberix.client.IClientSideInterface;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class User extends GenericContainer implements IUser,Remote
{
	public static boolean debug=false;
	transient IClientSideInterface client = null;
	int position=0;

	public User(String name)
	{
		super(name);
		// New users start with the database's default command path as their env property.
		setProperty("env",Database.defaultCommandPath);
	}

	public void tell(Container sayer, Container room, String args)
	{
		tell(sayer,args);	
	}
	
	public void tell(Container sayer, String args)
	{
		tell(args);
	}

	public void tell(String args)
	{
		if(debug)
		System.out.println("User.tell(\""+args+"\")");
		notify(args);
	}

	public void notify(String args)
	{
		if(debug)
		System.out.println("User.notify(\""+args+"\")");

		if(debug)
		System.out.println(client);
		if(client != null)
			client.print(args);
		else if(debug)
			System.out.println("User has no client.");
	}

	public void forward()
	{
		position++;
	}

	public void setclient(IClientSideInterface newclient)
	{
		client = newclient;
	}

	public IClientSideInterface getClient()
	{
		return client;
	}

	public void whisper(Container user, String args)
	{
		// For a sayer named guard and the text hi, the user sees: guard whispers, "hi".
		notify(user.getName()+" whispers, \""+args+"\"");
	}

}
