/*
 * Stand-in for the old Berkeley DB Java API (com.sleepycat.db; no registry serves a version
 * with these members), written from the calls of quaberix.forum's DbmMap, DbmSet and
 * DbmDuplicateSet, handing on to Berkeley DB Java Edition (com.sleepycat.je). A database file
 * is a directory holding a JE environment; each database in it, named or not, is a JE database.
 *
 * DbEnv: the environment databases open in; each file keeps its own JE environment, so this
 * only records where errors go.
 */
package com.sleepycat.db;

import java.io.OutputStream;

public class DbEnv
{
	OutputStream errors;
	String prefix;

	public DbEnv(int flags)
	{
	}

	public void set_error_stream(OutputStream errors)
	{
		this.errors = errors;
	}

	public void set_errpfx(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Does nothing, unlike Berkeley DB, which opens the environment in home.
	 */
	public void open(String home, int flags, int mode) throws DbException
	{
	}
}
