/*
 * Handles the login stage of a stream whose parser yields token arrays: name and pass log in, new
 * creates an account, connect does both steps at once, and help lists these. A good login marks
 * the user connected, attaches it to the RedirectingThread reading the stream, and hands the
 * stream to a CommandInterpreter, so later lines no longer reach this class. A wrong password
 * returns false.
 */
package quaberix.server;

import java.util.Date;

import quaberix.Database;
import quaberix.client.IClientSideInterface;
import quaberix.forum.User;
import quaberix.shell.CommandInterpreter;
import quaberix.stream.Interpreter;
import quaberix.tree.Container;
import quaberix.user.IUser;
import quaberix.user.Registry;

public class LoginInterpreter extends Interpreter
	implements IClientSideInterface
{
	IUser avatar;
	String name;
	String pass;

	public LoginInterpreter()
	{}

	public void initialize()
	{ handler.format("Welcome to Quaberix. Type 'help' for help."); }

	public Container getRoot()
	{ return Database.main.root; }

	public boolean interpret(Object obj)
	{
		// Input that is not a String array returns false.
		try
		{ return interpretforreal((String[]) obj); }
		catch(ClassCastException e)
		{ return false; }
		// an empty line, or a command without its arguments, is ignored
		catch(ArrayIndexOutOfBoundsException e)
		{ return true; }
	}

	private boolean interpretforreal(String tokens[])
	{
		// pass is honoured only after name; before that it matches no branch and is ignored.
		if (tokens[0].equals("name"))
			name = tokens[1];
		else if (tokens[0].equals("pass") && name != null)
		{
			pass = tokens[1];
			System.out.println("Registering " + name);
			avatar = Registry.main.register(this, name, pass);

			System.out.println("Avatar is " + avatar);
			if (avatar != null)
			{
				handler.format("Logged in...");
				CommandInterpreter ci = new CommandInterpreter();
				try
				{
					((User) avatar).setConnectedStatus(true);
					((User) avatar).setLastActionTime(new Date());
				}
				catch(Exception e)
				{}
				ci.setavatar(avatar);

				// attach the user to the thread reading this stream
				Thread t = Thread.currentThread();
				if (t instanceof RedirectingThread)
				{
					RedirectingThread rt = (RedirectingThread) t;
					rt.setUser(avatar);
				}

				handler.setinterpreter(ci);
			}
			else
			{
				handler.format("Wrong name or password.");
				return false;
			} // else
		} // else if
		else if (tokens[0].equals("new"))
		{
			if (Registry.main.newuser(tokens[1], tokens[2]))
				handler.format("New user created");
			else
				handler.format("User not created");
			return true;
		} // else if
		else if (tokens[0].equals("connect"))
		{
			// Example: connect bob pw runs name bob, then pass pw. The second call's result is
			// dropped, so a wrong password here still returns true, and a missing password leaves
			// name set.
			interpretforreal(new String[] {"name", tokens[1]});
			interpretforreal(new String[] {"pass", tokens[2]});
		} // else if
		else if (tokens[0].equals("help"))
		{
			handler.format("name [name] -- enter your username");
			handler.format("pass [pass] -- enter your password");
			handler.format("new [name] [pass] -- create a new user");
			handler.format("connect [name] [pass] -- enter your username and password");
		} // else if
		return true;
	} // interpretforreal()

	public void print(String text)
	{ handler.format(text); }
}
