/*
 * Developer avatar that adds tree editing to User. Most paths resolve against the avatar's own
 * parent container through Database.main, while getobj resolves from the root. Each method catches
 * its exceptions, prints them and answers null or nothing.
 */
package quaberix.user;

import java.rmi.Remote;

import quaberix.Database;
import quaberix.tree.Container;
import quaberix.tree.PathUtils;

public class Developer extends User implements IDeveloper,Remote
{
	public Developer(String name)
	{
		super(name);
	}

	public Container newobj(String parent,String loc,String name)
	{
		try
		{
			// Without a location, the object is made where the developer stands.
			if(loc==null)
				return (Container)Database.main.addobj(parent,getParentContainer(),name);
			else
				return (Container)Database.main.addobj(parent,loc,name);
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			return null;
		}
	}

	public void delobj(String name)
	{
		Database.main.delobj(name);
	}

	public void move(String spath, String dpath)
	{
		try
		{
			Object victim=Database.main.resolve(getParentContainer(),spath);
			// dest.move receives the old parent along with the victim, found by resolving the
			// source path minus its last part.
			Container parent=(Container)Database.main.resolve(getParentContainer(),PathUtils.getAllButLastPart(spath));
			Container dest=(Container)Database.main.resolve(getParentContainer(),dpath);
			dest.move(parent, victim);
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}

	public Container getobj(String name)
	{
		try
		{
			Container o = (Container)Database.main.root.resolve(name);
			System.out.println("o: "+o);
			return o;
		}
		catch(Exception e){ e.printStackTrace(); return null;}
	}
}
