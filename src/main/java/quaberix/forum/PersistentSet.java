/*
 * SimpleSet kept in a dbm file at annotations/<name>.dbm, opened on first use by init; add stores
 * each key with the value "-".
 */
package quaberix.forum;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class PersistentSet implements SimpleSet
{
	String name;
	public static boolean debug = false;
	protected DbmMap db = null;

	public PersistentSet(String s)
	{
		name = s;
	}

	protected void init()
		throws Exception
	{
		if(db == null)
		{
			db = new DbmMap(
			 new File("annotations/"+ name +".dbm")
			);
		}
	}

	public boolean contains(String key)
		throws Exception
	{
		try
		{
			init();
			System.out.println("contains get: "+ db.get(key));
			Object obj = db.get(key);

			if(obj == null) return false;
			// A stored non-Set value counts as present, a stored Set only when it is not empty;
			// any failure is printed and reported as absent.
			if(!(obj instanceof Set)) return true;

			Set set = (Set)obj;

			return !set.isEmpty();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	public void add(String key)
		throws Exception
	{
		try
		{
			init();
			db.put(key, "-");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}

	public void remove(String key)
		throws Exception
	{
		init();
		db.remove(key);
	}

	public Iterator iterator()
		throws Exception
	{
		init();
		return db.keySet().iterator();
	}
}
