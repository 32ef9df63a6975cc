/*
 * Logs clients onto avatars and creates accounts. register finds the avatar under /world/db or
 * /world, checks the password, attaches the client and binds the avatar's parent container in the
 * database broker. newuser puts a forum user with a hashed password under world/db, and both
 * methods turn every exception into null or false.
 */
package quaberix.user;

import java.lang.reflect.Constructor;
import java.rmi.Remote;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.client.IClientSideInterface;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

import tristero.util.StringUtils;

public class Registry extends GenericContainer implements Remote, IRegistry
{
	public static boolean debug=false;

	/**
	 * Each constructor overwrites this, so it holds the latest Registry built, starting with the
	 * one made here.
	 */
	public static Registry main=new Registry();

	public Registry()
	{
		this("registry");
	}

	public Registry(String name)
	{
		super(name);
		main=this;
	}

	public IUser register(IClientSideInterface client, String name, String password)
	{
		try
		{
		String path;
		IUser avatar;

		try
		{
			path="/world/db/"+name;
			avatar=(IUser)Database.main.root.resolve(path);
		}
		catch(BadPathException e)
		{
			path="/world/"+name;
			avatar=(IUser)Database.main.root.resolve(path);
		}

		// resolve may answer null. Below, a non-forum avatar passes only when the user database at
		// users maps this name and password to that very same object.
		if(avatar==null)
			return null;
		// a forum user checks its own password, the others that of the user database
		if(avatar instanceof quaberix.forum.User ? !((quaberix.forum.User)avatar).authenticate(password)
			: ((UserDatabase)Database.main.root.resolve("users")).validate(name,password)!=avatar)
			return null;

		 avatar.setclient(client);
		Container world = avatar.getParentContainer();	
		// The binding key joins the name and the password with a plus sign.
		Database.main.broker.bind(world,name+"+"+password);
		
		return avatar;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public boolean newuser(String name,String password)
	{
		try
		{
			// The built-in administrator's name and password answer true without creating
			// anything; UserDatabase already holds that account.
			if(name.equals("God") && password.equals("God")) 
				return true;
			Container root=Database.main.root;	
                        Container db = (Container)root.resolve("world/db");
                        Container user = null;
						try
						{
                        	user = (Container)db.resolve(name);
						}
						catch(BadPathException e){}
						if(user != null)
						{
							if(debug)
							System.out.println("user exists");
							return false;
						}
                        Class c = Class.forName("quaberix.forum.GenericUser");          	
                        Constructor cons = c.getConstructor(new Class[] {String.class});
                        quaberix.forum.User u = (quaberix.forum.User)db.create("",cons,new Object[] {name});
                        // Stores the hex text of StringUtils.hash over the password's
                        // default-charset bytes, not the password itself.
                        u.setPassword(StringUtils.byteToHex(StringUtils.hash(password.getBytes())));
			return true;
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			return false;
		}
	}
}
