/*
 * Per-user annotation table: String keys with String values go to a dbm opened lazily through
 * DbmFactory under annotations/<username>, while other pairs stay in the in-memory Hashtable h.
 * Lookups try h, then the dbm, then the default; slim drops h and closes and frees the dbm so the
 * next access reopens it.
 */
package quaberix.forum;

import java.util.Hashtable;

import quaberix.tree.GenericContainer;

public class SimpleDbmAnnotationTable extends GenericContainer implements AnnotationTable
{
	protected Hashtable h = new Hashtable();
	Object defalt = null;
	String username;


	public static boolean debug = false;
	protected DbmMap db = null;

	public SimpleDbmAnnotationTable()
	{
		this("");
	}

	public SimpleDbmAnnotationTable(String newName)
	{
		super(newName);
	}

	public synchronized void slim()
	{
		super.slim();
		h = new Hashtable();
		if(db != null)
		{
			try{ db.close(); }
			catch(Exception ex)
			{ ex.printStackTrace(); }
			// Freed under the same key that get, remove and put open it with.
			DbmFactory.freeDb("annotations/"+ username, null);
		}
		db = null;
	}

	public String getUsername() { return username; }

	public void setUsername(String s)
	{
		username = s;

		// the db is reopened for the new user on next access
		db = null;
	}

	public void removeAnnotation(Object s)
	{
		h.remove(s);
		remove(s);
	}
	public Object getAnnotation(Object s)
	{
		Object temp = h.get(s);
		if(temp == null)
		{
			// With no user there is no dbm to open, so the default comes back at once.
			if(username == null)
			{
				System.out.println("No USER!!!!!");
				return defalt;
			}

			try
			{
				// A non-String key missing from h fails this cast; the failure is caught and the
				// default is returned.
				temp = get((String)s);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if(temp == null)
			temp = defalt;

		return temp;
	}

	public void setAnnotation(Object s, Object o)
	{
		// Only String pairs reach the dbm; anything else lives in h and is dropped by slim.
		if((s instanceof String) && (o instanceof String))
		{
			try
			{ put((String)s, (String)o); }
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
			h.put(s, o);
	}

	public void setDefault(Object o)
	{
		defalt = o;
	}

	public Object getDefault()
	{ return defalt; }
	public void persistSelf()
	{
		System.out.println("PERSISTING ANNOTATION TABLE");
		super.persistSelf();
	}

	public synchronized String get(String key)
	{
		try
		{
			if(db == null)
				db = DbmFactory.getDb("annotations/"+ username,
				 null, false);
			return (String)db.get(key);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public void remove(Object key)
	{
		try
		{
			if(db == null)
				db = DbmFactory.getDb("annotations/"+ username, null, false);
			db.remove((String)key);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public synchronized void put(String key, String val)
	{
		try
		{
			if(db == null)
				db = DbmFactory.getDb("annotations/"+ username, null, false);
			db.setOverwrite(true);
			db.put(key, val);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
