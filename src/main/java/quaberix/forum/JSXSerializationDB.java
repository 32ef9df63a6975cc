/*
 * Mirrors a tree of containers onto nested directories, each holding a JSX-serialized file named
 * self and one subdirectory per child. setPath clears the tree and rebuilds it from the top-level
 * directories with readContents, which deserializes a self file, moves the object under its
 * parent, then recurses. enterfunc hands objects to persist, which rewrites the self file in the
 * directory matching the object's path from this database, and exitfunc deletes a child's
 * directory. The loading flag is raised only around setPath's loop.
 */
package quaberix.forum;

import JSX.ObjIn;
import JSX.ObjOut;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.Remote;
import java.util.Iterator;
import java.util.Vector;

import quaberix.tree.Container;
import quaberix.tree.OrderedContainer;

public class JSXSerializationDB extends OrderedContainer implements Remote
{
	/**
	 * Root directory of the store; while it is null, accept returns false and persist and exitfunc
	 * return at once.
	 */
	File f;
	boolean loading;

	public JSXSerializationDB(String newname)
	{
		super(newname);
	}

	public void setPath(String p)
	{
		clear();

		try
		{
			f = new File(p);

			// A directory made fresh here has nothing to read, so the tree stays empty after
			// clear.
			if(!f.exists())
			{
				f.mkdir();
				return;
			}

			String[] files = f.list();
			loading = true;
			for(int x=0; x < files.length; x++)
			{
				try
				{
					System.out.println("parsing "+ files[x]);

					File dir = new File(p, files[x]);
					readContents(this, dir);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			loading = false;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void readContents(Container parent, File dir)
		throws Exception
	{
		if(!dir.isDirectory()) return;

		File file = new File(dir, "self");
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bis = new BufferedInputStream(fis);
		ObjIn os = new ObjIn(bis);
		Container o = (Container)os.readObject();

		System.err.println("jsx db moving " + o + " to " + this);

		// The object joins its parent before its own subdirectories are read, so each child found
		// below is moved into an object already in the tree.
		parent.move(o);

		String[] files = dir.list();
		for(int x=0; x < files.length; x++)
		{
			// Every entry goes through, the self file included; the isDirectory check at the top
			// turns plain files away.
			readContents(o, new File(dir, files[x]));
		}

	}

	public boolean accept(Container obj)
	{
		// The parameter is already a Container, so this branch is taken only for null.
		if(!(obj instanceof Container))
		{
			System.out.println("not a container");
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
			persist(obj);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The on-disk path follows the object's path from this database, so the parents' directories
	 * must already exist for mkdir to succeed. The directories of children that have left the
	 * object since it was last written go, except while setPath loads them back.
	 */
	public void persist(Container mobj)
	{
		try
		{
			if(f == null) return;
			if(mobj == this) return;

			String path = mobj.getPathFrom(this);
			System.out.println("path: " + path);

			File file = new File(f, path);
			file.mkdir();
			Vector names = new Vector();
			for(Iterator i = mobj.keys(); i.hasNext(); ) names.add(i.next());
			File[] dirs = file.listFiles();
			for(int x=0; !loading && x < dirs.length; x++)
			{
				if(dirs[x].isDirectory() && !names.contains(dirs[x].getName()))
					GenericDb.delete(dirs[x]);
			}
			file = new File(file, "self");

			System.out.println("file: " + file.getPath());

			FileOutputStream fos = new FileOutputStream(file);
			ObjOut os = new ObjOut(fos);
			os.writeObject(mobj);
			fos.close();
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
				// a directory holding its self file and its children's directories
				GenericDb.delete(file);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
