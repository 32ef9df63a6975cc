/*
 * Keeps a container's children as Java-serialized files in one directory, each named by the
 * child's name. setPath clears the container and loads every readable file back, turning stored
 * SoftReference objects into SoftProxy instances built from their name and path; files that fail
 * to read are printed and skipped. enterfunc writes a child's file, replacing any earlier one, and
 * exitfunc deletes it.
 */
package quaberix.forum;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.Remote;

import quaberix.proxy.SoftProxy;
import quaberix.proxy.SoftReference;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class SerializationDB extends GenericContainer implements Remote
{
	File f;

	public SerializationDB(String newname)
	{
		super(newname);
	}

	public void setPath(String p)
	{
		clear();

		try
		{
			f = new File(p);

			// A directory made fresh here has nothing to load.
			if(!f.exists())
			{
				f.mkdir();
				return;
			}

			String[] files = f.list();
			for(int x=0; x < files.length; x++)
			{
				try
				{
					File file = new File(p, files[x]);
					FileInputStream fis = new FileInputStream(file);
					ObjectInputStream os = new ObjectInputStream(fis);
					Object o = os.readObject();

					if(o instanceof SoftReference)
					{
						SoftReference ref = (SoftReference)o;
						o = SoftProxy.newInstance(ref.getName(), ref.getPath());
					}

					add(o);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean accept(Container obj)
	{
		// Only serializable children are taken, and none before setPath has set the directory.
		if(!((obj instanceof Serializable)
		 || (obj instanceof Externalizable)))
		{
			System.out.println("not serializable");
			return false;
		}

		if(f == null)
		{
			System.out.println("db not initialized");
			return false;
		}

		return true;
	}

	public void enterfunc(Container obj)
	{
		try
		{
			if(f == null) return;
		
			if(!((obj instanceof Serializable)
			 || (obj instanceof Externalizable)))
			{
				return;
			}

			// The child's name is the file name, so two children sharing a name share one file.
			File file = new File(f, obj.getName());
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(obj);
			os.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void exitfunc(Container obj)
	{
		try
		{
			if(f == null) return;

			// if we have this object, we should delete it!
			File file = new File(f, obj.getName());
			if(file.exists())
			{
				file.delete();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
