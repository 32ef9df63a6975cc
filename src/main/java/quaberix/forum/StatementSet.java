/*
 * A Set view over a Berkeley DB handle that stores nothing itself: size and every iteration each
 * open their own cursor and walk the records from the first, so each call sees the database as it
 * is then. The multi flag is kept but nothing here reads it.
 */
package quaberix.forum;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;

import com.sleepycat.db.Db;
import com.sleepycat.db.DbException;
import com.sleepycat.db.Dbc;
import com.sleepycat.db.Dbt;

/**
 * Every stored key/value record of a database as String entries, each duplicate its own entry;
 * DbmSet, by contrast, visits each key once.
 */
public class StatementSet extends AbstractSet {
  Db db;
  boolean multi;

  public StatementSet(Db t, boolean multi) throws DbException, IOException {
    db = t;
    this.multi = multi;
  }

  /**
   * Counts by walking a whole iterator, so each call costs a full scan of the database.
   */
  public int size() {
    int n = 0;
    for (Iterator i = iterator(); i.hasNext(); i.next())
      n++;
    return n;
  }

  public Iterator iterator() {
    return new Iterator() {
      Dbc cursor;
      Dbt key = new Dbt();
      Dbt value = new Dbt();
      boolean more;
      {
        try {
          cursor = db.cursor(null, 0);
          // Positions the cursor on the first record; an empty database, or a failure opening the
          // cursor, leaves more false, so hasNext is false at once.
          more = cursor.get(key, value, Db.DB_NEXT) == 0;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      public boolean hasNext() {
        return more;
      }

      public Object next() {
        // The entry is built from the record already read, before the cursor moves on; keys and
        // values are decoded with the platform's default charset.
        Object entry = new AbstractMap.SimpleImmutableEntry(new String(key.get_data()), new String(value.get_data()));
        try {
          key = new Dbt();
          value = new Dbt();
          more = cursor.get(key, value, Db.DB_NEXT) == 0;
          if (!more) cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
          more = false;
        }
        return entry;
      }

      public void remove() {
      }
    };
  }
}
