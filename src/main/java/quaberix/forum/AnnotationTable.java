package quaberix.forum;

import quaberix.tree.Container;

/**
 * A per-user table of annotations keyed by object, with a default value
 * returned for keys that have no annotation.
 */
public interface AnnotationTable extends Container {
  /**
   * Returns the stored annotation for the key, or the default when none is found.
   */
  public Object getAnnotation(Object key);
  public void setAnnotation(Object key, Object value);
  public void removeAnnotation(Object key);
  /**
   * The value returned for any key without an annotation.
   */
  public void setDefault(Object o);
  public Object getDefault();
  public String getUsername();
  public void setUsername(String s);
}
