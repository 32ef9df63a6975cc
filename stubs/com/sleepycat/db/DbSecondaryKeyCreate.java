/*
 * Stand-in for the old Berkeley DB Java API (com.sleepycat.db; no registry serves a version
 * with these members), written from the calls of quaberix.forum's DbmMap, DbmSet and
 * DbmDuplicateSet, handing on to Berkeley DB Java Edition (com.sleepycat.je). A database file
 * is a directory holding a JE environment; each database in it, named or not, is a JE database.
 *
 * DbSecondaryKeyCreate: makes the key of a secondary index from a primary record; answers 0 to
 * index the record.
 */
package com.sleepycat.db;

public interface DbSecondaryKeyCreate
{
	public int secondary_key_create(Db secondary, Dbt key, Dbt data, Dbt result) throws DbException;
}
