/*
 * Loads an ordered container tree from a directory and mirrors changes back to it. setPath clears
 * the contents, creates the directory if it is missing, and otherwise hands each entry to
 * readContents. accept, enterfunc and exitfunc then persist containers that enter and delete the
 * files of ones that leave, but accept allows this only after setPath has set the directory.
 */
package quaberix.forum;

import java.io.File;

import quaberix.tree.Container;
import quaberix.tree.OrderedContainer;

public abstract class GenericDb extends OrderedContainer  {
  File f;

  public GenericDb(String newname) {
    super(newname);
  }

  public void setPath(String path) {
    clear();
    try {
      f = new File(path);
      if (!f.exists()) {
        f.mkdir();
        return;
      }
      String files[] = f.list();
      for (int x=0; x<files.length; x++) {
        try {
          File dir;
          System.out.println("parsing "+files[x]);
          dir = new File(path, files[x]);
          // A failure reading one entry is printed and the remaining entries are still read.
          readContents(this, dir);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected abstract void readContents(Container c, File f) throws Exception;

  public boolean accept(Container obj) {
    if (!(obj instanceof Container)) {
      System.out.println("not a container");
      return false;
    }
    if (f == null) {
      System.out.println("db not initialized");
      return false;
    }
    return true;
  }
  public void enterfunc(Container obj) {
    try {
      persist(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public void exitfunc(Container obj) {
    try {
      if (f == null) {
         return;
      }
      // The file removed is the one named after the container, directly inside the database
      // directory.
      File file = new File(f, obj.getName());
      if (file.exists()) {
         delete(file);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes a file, or a directory with all it holds.
   */
  static void delete(File file) {
    File[] files = file.listFiles();
    if (files != null)
      for (int x=0; x<files.length; x++)
        delete(files[x]);
    file.delete();
  }
}
