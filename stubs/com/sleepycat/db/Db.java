/*
 * Stand-in for the old Berkeley DB Java API (com.sleepycat.db; no registry serves a version
 * with these members), written from the calls of quaberix.forum's DbmMap, DbmSet and
 * DbmDuplicateSet, handing on to Berkeley DB Java Edition (com.sleepycat.je). A database file
 * is a directory holding a JE environment; each database in it, named or not, is a JE database.
 *
 * Db: one database.
 */
package com.sleepycat.db;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;
import com.sleepycat.je.SecondaryConfig;
import com.sleepycat.je.SecondaryDatabase;
import com.sleepycat.je.SecondaryKeyCreator;

public class Db
{
	public static final int DB_CREATE = 0x1;
	public static final int DB_INIT_MPOOL = 0x2;
	public static final int DB_DUP = 0x4;
	public static final int DB_DUPSORT = 0x8;
	public static final int DB_NOOVERWRITE = 0x10;
	public static final int DB_FAST_STAT = 0x20;
	public static final int DB_HASH = 2;
	public static final int DB_FIRST = 9;
	public static final int DB_SET = 28;
	public static final int DB_CURRENT = 7;
	public static final int DB_NEXT = 18;
	public static final int DB_NEXT_DUP = 19;
	public static final int DB_NEXT_NODUP = 20;
	public static final int DB_POSITION = 24;
	/** A key or a next value that is not there. */
	public static final int DB_NOTFOUND = -30991;
	/** A put with DB_NOOVERWRITE of a key that is there. */
	public static final int DB_KEYEXIST = -30996;

	static Hashtable environments = new Hashtable();
	/** How many databases each environment has open. */
	static Hashtable opened = new Hashtable();

	DbEnv env;
	int flags;
	Environment environment;
	String name;
	Database db;
	/** The cursors not closed yet, which close closes. */
	Vector cursors = new Vector();

	public Db(DbEnv env, int flags)
	{
		this.env = env;
	}

	/**
	 * Nothing is written here, unlike Berkeley DB, which sends its error messages to this stream.
	 */
	public void set_error_stream(OutputStream errors)
	{
	}

	public void set_errpfx(String prefix)
	{
	}

	public void set_flags(int flags)
	{
		this.flags |= flags;
	}

	/** Opens the database, named or not, of the file; the file is a directory of JE logs. */
	public void open(Object txn, String file, String database, int type, int flags, int mode) throws DbException
	{
		// The type and mode are ignored: JE keeps a B-tree even for DB_HASH, where Berkeley DB
		// would make a hash database.
		File dir = new File(file).getAbsoluteFile();
		if ((flags & DB_CREATE) != 0) dir.mkdirs();
		synchronized (environments)
		{
			environment = (Environment)environments.get(dir.getPath());
			if (environment == null)
			{
				EnvironmentConfig config = new EnvironmentConfig();
				config.setAllowCreate((flags & DB_CREATE) != 0);
				config.setTransactional(false);
				// callers keep cursors open while they write: no locks, so none waits
				config.setLocking(false);
				config.setSharedCache(true);
				try
				{
					environment = new Environment(dir, config);
				}
				catch (RuntimeException e)
				{
					throw new DbException(e.toString());
				}
				environments.put(dir.getPath(), environment);
			}
		}
		name = database == null ? "" : database;
		DatabaseConfig config = new DatabaseConfig();
		config.setAllowCreate((flags & DB_CREATE) != 0);
		config.setSortedDuplicates((this.flags & (DB_DUP | DB_DUPSORT)) != 0);
		try
		{
			db = environment.openDatabase(null, name, config);
		}
		catch (RuntimeException e)
		{
			throw new DbException(e.toString());
		}
		synchronized (environments)
		{
			Integer n = (Integer)opened.get(environment);
			opened.put(environment, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
		}
	}

	/**
	 * Closes the open cursors and the database, writing what is stored to the file; the last
	 * database of a file closes its environment.
	 */
	public void close(int flags) throws DbException
	{
		while (!cursors.isEmpty())
			((Dbc)cursors.firstElement()).close();
		db.close();
		synchronized (environments)
		{
			int n = ((Integer)opened.get(environment)).intValue() - 1;
			if (n > 0)
			{
				opened.put(environment, Integer.valueOf(n));
				environment.flushLog(false);
				return;
			}
			opened.remove(environment);
			environments.values().remove(environment);
			environment.close();
		}
	}

	/** Fills data with the first value of the key; answers 0 or DB_NOTFOUND. */
	public int get(Object txn, Dbt key, Dbt data, int flags) throws DbException
	{
		DatabaseEntry d = new DatabaseEntry();
		if (db.get(null, new DatabaseEntry(key.data), d, LockMode.DEFAULT) != OperationStatus.SUCCESS)
			return DB_NOTFOUND;
		data.data = d.getData();
		return 0;
	}

	/** Stores the pair (another value of the key where duplicates are allowed). */
	public int put(Object txn, Dbt key, Dbt data, int flags) throws DbException
	{
		DatabaseEntry k = new DatabaseEntry(key.data);
		DatabaseEntry d = new DatabaseEntry(data.data);
		if ((flags & DB_NOOVERWRITE) != 0)
			return db.putNoOverwrite(null, k, d) == OperationStatus.SUCCESS ? 0 : DB_KEYEXIST;
		db.put(null, k, d);
		return 0;
	}

	/** Removes the key with all its values, and writes the removal to the file. */
	public int del(Object txn, Dbt key, int flags) throws DbException
	{
		int status = db.delete(null, new DatabaseEntry(key.data)) == OperationStatus.SUCCESS ? 0 : DB_NOTFOUND;
		environment.flushLog(false);
		return status;
	}

	/** Writes what is stored to the file. */
	public void sync(int flags) throws DbException
	{
		environment.flushLog(false);
	}

	public Dbc cursor(Object txn, int flags) throws DbException
	{
		return new Dbc(db.openCursor(null, null), cursors);
	}

	public Object stat(int flags) throws DbException
	{
		DbHashStat stat = new DbHashStat();
		Cursor c = db.openCursor(null, null);
		DatabaseEntry k = new DatabaseEntry();
		DatabaseEntry d = new DatabaseEntry();
		while (c.getNextNoDup(k, d, LockMode.DEFAULT) == OperationStatus.SUCCESS)
			stat.hash_nkeys++;
		c.close();
		return stat;
	}

	/**
	 * Makes the other database, of the same file, a secondary index of this one: its keys come
	 * from the callback and its values are this database's values. With DB_CREATE the records
	 * already here are indexed at once.
	 */
	public void associate(Object txn, final Db secondary, final DbSecondaryKeyCreate callback, int flags) throws DbException
	{
		secondary.db.close();
		SecondaryConfig config = new SecondaryConfig();
		config.setAllowCreate(true);
		config.setSortedDuplicates(true);
		config.setAllowPopulate((flags & DB_CREATE) != 0);
		config.setKeyCreator(new SecondaryKeyCreator()
		{
			public boolean createSecondaryKey(SecondaryDatabase index, DatabaseEntry key, DatabaseEntry data, DatabaseEntry result)
			{
				Dbt made = new Dbt();
				try
				{
					if (callback.secondary_key_create(secondary, new Dbt(key.getData()), new Dbt(data.getData()), made) != 0)
						return false;
				}
				catch (DbException e)
				{
					throw new IllegalStateException(e.toString());
				}
				result.setData(made.data);
				return true;
			}
		});
		secondary.db = environment.openSecondaryDatabase(null, secondary.name, db, config);
	}
}
