/*
 * Caches open DbmMap instances by file and database name, so repeated getDb calls share one
 * Berkeley DB handle until freeDb closes it.
 */
package quaberix.forum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DbmFactory {
  static Map cache = new HashMap();
  
  static DbmMap getDb(String filename, String dbname, boolean multi) {
    // The token is the filename, or filename#dbname; multi only matters when the map is first
    // created, and a failed open returns null without caching.
    String token = filename;
    if (dbname != null) token+="#"+dbname;
    DbmMap map = (DbmMap) cache.get(token);
    if (map == null) {
      try {
        map = new DbmMap(new File(filename), dbname, multi);
        cache.put(token, map);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return map;
  }
  static void freeDb(String filename, String dbname) {
    String token = filename;
    if (dbname != null) token+="#"+dbname;
    DbmMap map = (DbmMap) cache.get(token);
    if (map != null) {
      try {
        map.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      cache.remove(token);
    }
  }
}
