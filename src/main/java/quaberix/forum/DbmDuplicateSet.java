/*
 * Presents the values stored under one key of a Berkeley DB database as a read-only Set of
 * Strings. The constructor positions a shared cursor on the key. size counts the duplicates at
 * that cursor, and each iterator copies the cursor and steps through DB_NEXT_DUP. If the database
 * is empty or the key is absent, the cursor is closed and set to null, so the set reports size 0
 * and an empty iterator.
 */
package quaberix.forum;

import com.sleepycat.db.Db;
import com.sleepycat.db.DbException;
import com.sleepycat.db.Dbc;
import com.sleepycat.db.Dbt;

import java.io.IOException;
import java.util.AbstractSet;
import java.util.Enumeration;
import java.util.Iterator;

public class DbmDuplicateSet extends AbstractSet {
  Db db;
  Dbt key;
  Dbt val;
  Dbc cursor;

  public DbmDuplicateSet(Db t, Dbt k) throws DbException, IOException {
    int result;
    db = t;
    key = new Dbt(k.get_data());
    val = new Dbt();
    try {
      cursor = db.cursor(null, 0);
      // DB_FIRST only checks that the database holds any record; fresh Dbts are made afterwards
      // because this get overwrote key and val.
      result = cursor.get(key, val, Db.DB_FIRST);
      if (result == 0) {
        key = new Dbt(k.get_data());
        val = new Dbt();
        result = cursor.get(key, val, Db.DB_SET);
        if (result != 0) {
          System.out.println("DbmDuplicateSet: Bad set result "+result+" for "+(new String(key.get_data())));
          close();
        }
      } else {
        System.out.println("DbmDuplicateSet: Empty database");
        close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      close();
    }
  }
  public int size() {
    if (cursor == null) {
      return 0;
    }
    try {
      // Dbc.count returns the number of data items sharing the cursor's current key.
      return cursor.count(0);
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }
  public Iterator iterator() {
    if (cursor == null) {
      return new NullEnumeration();
    }
    return new DuplicateEnumeration(db, key);
  }

  protected class DuplicateEnumeration implements Enumeration, Iterator {
    Dbc enumCursor;
    Dbt key;
    Dbt value;
    Dbt nextValue = new Dbt();

    public DuplicateEnumeration(Db t, Dbt k) {
      int result;
      db = t;
      key = k;
      try {
        // DB_POSITION makes the copy start at the outer cursor's record, which DB_CURRENT then
        // reads as the first value; the outer cursor stays where it is for later iterators.
        enumCursor = cursor.dup(Db.DB_POSITION);
        result = enumCursor.get(key, nextValue, Db.DB_CURRENT);
        if (result != 0) {
          System.out.println("DuplicateEnumeration: Bad result "+result);
          enumCursor = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
        enumCursor = null;
      }
    }
    public boolean hasNext() {
      return hasMoreElements();
    }
    public boolean hasMoreElements() {
      // nextValue holds one value read ahead; it is set to null when DB_NEXT_DUP reports
      // DB_NOTFOUND.
      return nextValue != null;
    }
    public Object next() {
      return nextElement();
    }
    public Object nextElement() {
      fetchNext();
      if (value == null) return null;
      byte b[] = value.get_data();
      if (b == null) {
        return null;
      }
      return new String(b);
    }
    public void remove() {
    }

    /**
     * Hands out the read-ahead value and reads the next one, so with values a and b the calls
     * return a, then b, after which hasNext is false.
     */
    private void fetchNext() {
       value = nextValue;
       cacheNext();
    }

    private void cacheNext() {
      if (enumCursor == null) return;
      int result = 0;
      try {
        nextValue = new Dbt();
        result = enumCursor.get(key, nextValue, Db.DB_NEXT_DUP);
      } catch(Exception e) {
        e.printStackTrace();
      }
      // no further duplicates for this key
      if (result == Db.DB_NOTFOUND) {
        nextValue = null;
        enumClose();
      }
    }
    private void enumClose() {
      try {
        if (enumCursor != null) {
          enumCursor.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      enumCursor = null;
    }
    public void finalize() {
      enumClose();
    }
  }
  private void close() {
    try {
      if (cursor != null) {
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    cursor = null;
  }
  public void finalize() {
    close();
  }
}
