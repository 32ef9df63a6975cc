/*
 * Exposes a Berkeley DB database as the entry set of a DbmMap. Iteration walks distinct keys with
 * a cursor and wraps each as a DbEntry, whose value is a String or, in multi mode, a
 * DbmDuplicateSet of the values under that key. Adding an entry writes the value for its key and
 * syncs; size comes from the hash statistics.
 */
package quaberix.forum;

import com.sleepycat.db.Db;
import com.sleepycat.db.DbException;
import com.sleepycat.db.DbHashStat;
import com.sleepycat.db.Dbc;
import com.sleepycat.db.Dbt;

import java.io.IOException;
import java.util.AbstractSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

public class DbmSet extends AbstractSet {
  Db db;
  boolean multi;

  public DbmSet(Db t, boolean multi) throws DbException, IOException {
    db = t;
    this.multi = multi;
  }

  /**
   * Deleting by key removes every value stored under it.
   */
  public void remove(Map.Entry m) {
    String key = (String) m.getKey();
    try {
      Dbt k = new Dbt(key.getBytes());
      db.del(null, k, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean add(Object m) {
    return add((Map.Entry) m);
  }

  public boolean add(Map.Entry m) {
    String ks = (String)m.getKey();
    String vs = (String)m.getValue();
    System.out.println("adding "+ks+" "+vs);
    return put(ks.getBytes(), vs.getBytes());
  }

  /**
   * Returns true when the key had no data before, which AbstractSet callers read as the set having
   * changed; the write uses flag 0 either way.
   */
  protected boolean put(byte keyBytes[], byte valueBytes[]) {
    Dbt key = new Dbt(keyBytes);
    Dbt value = new Dbt();
    boolean absent = true;
    try {
      db.get(null, key, value, 0);
      byte tmp[] = value.get_data();
      if (tmp != null) absent=false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    value = new Dbt(valueBytes);
    try {
      db.put(null, key, value, 0);
      db.sync(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return absent;
  }

  public int size() {
    try {
      // The count is the key count from the hash statistics, read with DB_FAST_STAT.
      DbHashStat o = (DbHashStat) db.stat(Db.DB_FAST_STAT);
      return o.hash_nkeys;
    } catch (DbException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public Iterator iterator() {
    return new EntrySetEnumeration(db, multi);
  }

  protected class EntrySetEnumeration implements Enumeration, Iterator {
    Db db;
    Dbc cursor;
    Dbt key;
    Dbt value;
    Dbt nextKey = new Dbt();
    Dbt nextValue = new Dbt();
    boolean multi;

    public EntrySetEnumeration(Db t, boolean multi) {
      db = t;
      this.multi = multi;
      try {
        cursor = db.cursor(null, 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Reads the first entry ahead of time, so hasNext is correct before any next call.
      cacheNext();
    }
    public boolean hasNext() {
      return hasMoreElements();
    }
    public boolean hasMoreElements() {
      return nextKey != null;
    }
    public Object next() {
      return nextElement();
    }
    public Object nextElement() {
      fetchNext();
      if (key == null) return null;
      // The non-null cursor only tells DbEntry to build a duplicate set; DbEntry does not use the
      // cursor itself.
      if (multi) return new DbEntry(db, key, value, cursor);
      return new DbEntry(db, key, value, null);
    }
    public void remove() {
       if (key == null) return;
    try {
      db.del(null, key, 0);
    } catch (Exception e) {
       e.printStackTrace();
    }
   }

    private void fetchNext() {
       key = nextKey;
       value = nextValue;
       cacheNext();
    }

    private void cacheNext() {
      // the cursor is closed once the entries run out
      if (nextKey == null) return;
      int result = 0;
      try {
        nextKey = new Dbt();
        nextValue = new Dbt();
        // DB_NEXT_NODUP skips the remaining duplicates, so each key is returned once; on a cursor
        // not yet positioned it starts at the first record.
        result = cursor.get(nextKey, nextValue, Db.DB_NEXT_NODUP);
      } catch(Exception e) {
        e.printStackTrace();
      }
      if (result != 0) {
        nextKey = null;
        nextValue = null;
        close();
      }
    }
    private void close() {
      try {
        cursor.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    public void finalize() {
      close();
    }
  }

  protected class DbEntry implements Map.Entry {
    Db db;
    Dbt key;
    Dbt val;
    DbmDuplicateSet set;

    public DbEntry(Db t, Dbt key, Dbt val, Dbc cursor) {
      db = t;
      this.key = key;
      this.val = val;
      try {
        if (cursor!=null) {
          set = new DbmDuplicateSet(db, this.key);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    public Object getKey() {
      return (new String(key.get_data()));
    }
    public Object getValue() {
      if (set == null) {
        return new String(val.get_data());
      }
      return set;
    }
    /**
     * Takes a String, as getValue gives, and returns the old bytes, not a String.
     */
    public Object setValue(Object value) {
      // The new bytes replace the key's value with flag 0 and are synced at once.
      byte tmp[] = val.get_data();
      try {
        byte b[] = ((String) value).getBytes();
        val.set_data(b);
        db.put(null, key, val, 0);
        db.sync(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return tmp;
    }
  }
}
