/*
 * Wraps a Berkeley DB hash database as a Map of String keys and values. All maps opened by file
 * share one static DbEnv in the working directory. In multi mode get returns a DbmDuplicateSet of
 * the values under a key instead of a single String, and the entry set yields such sets as values.
 * Each put reads the old value, writes, and syncs to disk; getIndex adds a secondary index that
 * Berkeley DB keeps up to date.
 */
package quaberix.forum;

import com.sleepycat.db.Db;
import com.sleepycat.db.DbEnv;
import com.sleepycat.db.DbException;
import com.sleepycat.db.DbSecondaryKeyCreate;
import com.sleepycat.db.Dbt;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import quaberix.util.StringUtils;

/**
 * A Map implementation with keys and values stored in a Berkeley Db Map.
 */
public class DbmMap extends AbstractMap implements Map {
	public static boolean debug;
	public static DbEnv env;
	static {
    	debug = false;
	}
	protected File myFile;
	protected String name;
	Db db;
	DbmSet set;
	boolean multi;
	boolean overwrite;

	public static void main(String args[]) throws Exception {
		File f = new File("test.dbm");
		f.delete();
		DbmMap map = new DbmMap(f);
		map.put("test1", "blargh blargh");
		map.put("test2", "lanananalanala");
		map.put("test3", "zoomyzoomyzooomy");
		map.put("test4", "4");
		map.put("test5", "ogomopgolyy");
		map.put("test6", "six6");
		map.put("test7", "test7");
		System.out.println("map: " + map);
	}

	/**
	 * The environment is built on first use and then reused; DB_INIT_MPOOL sets up the shared
	 * memory pool the databases need.
	 */
	protected static DbEnv makeEnv() throws DbException, IOException {
		if (env != null)
			return env;
		env = new DbEnv(0);
		env.set_error_stream(System.err);
		env.set_errpfx("DbmMap");
		env.open(".", Db.DB_CREATE | Db.DB_INIT_MPOOL, 0);
		return env;
	}

	public DbmMap(File f) throws DbException, IOException {
		this(f, null);
	}

	public DbmMap(File f, String dbName) throws DbException, IOException {
		this(f, dbName, true);
	}

	public DbmMap(File f, String dbName, boolean multi) throws DbException,
			IOException {
		db = new Db(DbmMap.makeEnv(), 0);
		myFile = f;
		name = dbName;
		db.set_error_stream(System.err);
		db.set_errpfx("DbmMap");

		System.err.println("Attempting to create db " + f.getPath());
		System.err.flush();

		// make sure the parent directory exists
		Vector path = StringUtils.split(f.getPath(), "/");
		path.remove(path.size() - 1);
		File dir = new File(StringUtils.join(path, "/"));
		if (!dir.exists())
			dir.mkdir();

		try {
			// An open failure is printed and thrown, so no map is built around an unopened Db.
			db.open(null, f.getPath(), dbName, Db.DB_HASH, Db.DB_CREATE, 0);
		} catch (Exception e) {
			System.err.println("Error with open!");
			System.err.flush();
			e.printStackTrace();
			throw e;
		}
		setDb(db, multi);
	}

	public DbmMap(File f, String dbName, Db db) throws DbException, IOException {
		this(f, dbName, db, true);
	}

	public DbmMap(File f, String dbName, Db db, boolean multi)
			throws DbException, IOException {
		myFile = f;
		name = dbName;
		setDb(db, multi);
	}

	protected void setDb(Db db, boolean multi) throws DbException, IOException {
		this.db = db;
		this.multi = multi;
		set = new DbmSet(db, this.multi);
	}

	public void setOverwrite(boolean b) {
		overwrite = b;
	}

	public void close() {
		try {
			db.close(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Set getStatementSet() {
		try {
			return new StatementSet(db, multi);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The index is another named database in the same file with sorted duplicates; associate with
	 * DB_CREATE fills it from existing records, and far computes each secondary key. Null is
	 * returned for an unnamed database or when the index cannot be opened.
	 */
	public DbmMap getIndex(DbSecondaryKeyCreate far, String idx_name)
			throws DbException, IOException {
		if (name == null) {
			System.out
					.println("Indexes not allowed for databases which can't contain multiple files.");
			return null;
		}
		Db index = new Db(DbmMap.env, 0);
		index.set_error_stream(System.err);
		index.set_errpfx("DbmMap index " + idx_name);

		try {
			index.set_flags(Db.DB_DUP | Db.DB_DUPSORT);
			index.open(null, myFile.getPath(), idx_name, Db.DB_HASH, Db.DB_CREATE, 0);
		} catch (Exception e) {
			System.err.println("Error with open!");
			e.printStackTrace();
			return null;
		}

		db.associate(null, index, far, Db.DB_CREATE);
		// The returned map is in multi mode, so its get yields a DbmDuplicateSet for each
		// secondary key.
		return new DbmMap(myFile, idx_name, index);
	}

	public Set entrySet() {
		return set;
	}

	public Object put(Object key, Object value) {
		// Keys and values must be Strings; anything else fails the cast.
		return put((String) key, (String) value);
	}
	public Object get(Object key) {
		return get((String)key);
	}
	public Object get(String key) {
		Object tmp = get(key.getBytes());
		if (tmp == null)
			return null;
		// A multi-mode DbmDuplicateSet falls through unchanged, so callers can get either a String
		// or a Set.
		if (tmp instanceof byte[])
			return new String((byte[]) tmp);
		return (tmp);
	}
	public Object get(byte keyBytes[]) {
		Dbt key = new Dbt(keyBytes);
		// In multi mode no read is done here; the set positions its own cursor on the key.
		if (multi) {
			try {
				System.out.println("new duplicate set for "
						+ myFile.getName() + " (" + name + ") - "
						+ new String(keyBytes));
				return new DbmDuplicateSet(db, key);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		Dbt value = new Dbt();
		try {
			db.get(null, key, value, 0);
			 if (debug) {
			 if (key == null || value == null) {
			 System.out.println("DbmMap get: " + key + " " + value);
			 } else if (key.get_data() == null || value.get_data() == null) {
			 System.out.println("DbmMap get: " + key.get_data() + " "
			 + value.get_data());
			 } else {
			 System.out.println("DbmMap get: "
			 + new String(key.get_data()) + " "
			 + new String(value.get_data()));
			 }
			 }
			return value.get_data();
		} catch (DbException e) {
			// A Berkeley DB error is reported as an absent key.
			return null;
		}
	}
	public Object put(String key, String value) {
		Object tmp = put(key.getBytes(), value.getBytes());
		if (tmp == null)
			return null;
		if (tmp instanceof byte[])
			return new String((byte[]) tmp);
		return tmp;
	}

	public Object put(byte keyBytes[], byte valueBytes[]) {
		// The previous value is read first so it can be returned, as Map.put requires; in multi
		// mode it is a DbmDuplicateSet.
		Object tmp = get(keyBytes);
		Dbt key = new Dbt(keyBytes);
		Dbt value = new Dbt(valueBytes);
		try {
			// Without overwrite, DB_NOOVERWRITE leaves an existing key unchanged; a failed write is
			// printed and thrown.
			if (overwrite)
			  db.put(null, key, value, 0);
			else
			  db.put(null, key, value, Db.DB_NOOVERWRITE);
			// Syncing after every write flushes it to the file at once.
			db.sync(0);
			if (debug)
				System.out.println("DbmMap put: " + new String(key.get_data())
						+ " " + new String(value.get_data()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return tmp;
	}

}
