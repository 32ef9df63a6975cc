/*
 * Stand-in for the old Berkeley DB Java API (com.sleepycat.db; no registry serves a version
 * with these members), written from the calls of quaberix.forum's DbmMap, DbmSet and
 * DbmDuplicateSet, handing on to Berkeley DB Java Edition (com.sleepycat.je). A database file
 * is a directory holding a JE environment; each database in it, named or not, is a JE database.
 *
 * Dbt: a key or a value.
 */
package com.sleepycat.db;

public class Dbt
{
	/**
	 * Only the bytes; Berkeley DB's Dbt also keeps size and flags.
	 */
	byte[] data;

	public Dbt()
	{
	}

	public Dbt(byte[] data)
	{
		this.data = data;
	}

	public byte[] get_data()
	{
		return data;
	}

	public void set_data(byte[] data)
	{
		this.data = data;
	}
}
