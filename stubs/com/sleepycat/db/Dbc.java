/*
 * Stand-in for the old Berkeley DB Java API (com.sleepycat.db; no registry serves a version
 * with these members), written from the calls of quaberix.forum's DbmMap, DbmSet and
 * DbmDuplicateSet, handing on to Berkeley DB Java Edition (com.sleepycat.je). A database file
 * is a directory holding a JE environment; each database in it, named or not, is a JE database.
 *
 * Dbc: a cursor.
 */
package com.sleepycat.db;

import java.util.Vector;

import com.sleepycat.je.Cursor;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;

public class Dbc
{
	Cursor cursor;
	/** The open cursors of its database. */
	Vector open;

	Dbc(Cursor cursor, Vector open)
	{
		this.cursor = cursor;
		this.open = open;
		open.addElement(this);
	}

	/** Moves as the flag says and fills key and data; answers 0 or Db.DB_NOTFOUND. */
	public int get(Dbt key, Dbt data, int flags) throws DbException
	{
		DatabaseEntry k = new DatabaseEntry(key.data);
		DatabaseEntry d = new DatabaseEntry();
		OperationStatus status;
		// Only these six moves are known and any other flag throws, where Berkeley DB also takes
		// DB_LAST, DB_PREV and more.
		if (flags == Db.DB_FIRST) status = cursor.getFirst(k, d, LockMode.DEFAULT);
		else if (flags == Db.DB_SET) status = cursor.getSearchKey(k, d, LockMode.DEFAULT);
		else if (flags == Db.DB_CURRENT) status = cursor.getCurrent(k, d, LockMode.DEFAULT);
		else if (flags == Db.DB_NEXT_DUP) status = cursor.getNextDup(k, d, LockMode.DEFAULT);
		else if (flags == Db.DB_NEXT_NODUP) status = cursor.getNextNoDup(k, d, LockMode.DEFAULT);
		else if (flags == Db.DB_NEXT) status = cursor.getNext(k, d, LockMode.DEFAULT);
		else throw new DbException("unknown cursor flag " + flags);
		if (status != OperationStatus.SUCCESS) return Db.DB_NOTFOUND;
		key.data = k.getData();
		data.data = d.getData();
		return 0;
	}

	/** The number of values under the current key. */
	public int count(int flags) throws DbException
	{
		return cursor.count();
	}

	/** A new cursor at the same place. */
	public Dbc dup(int flags) throws DbException
	{
		return new Dbc(cursor.dup(flags == Db.DB_POSITION), open);
	}

	public void close() throws DbException
	{
		open.removeElement(this);
		cursor.close();
	}
}
