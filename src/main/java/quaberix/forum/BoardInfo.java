/*
 * A container with a description that also carries a settable path.
 */
package quaberix.forum;

import quaberix.extra.Descriptive;
import quaberix.tree.Container;

public interface BoardInfo extends Container, Descriptive {
  public String getPath();
  public void setPath(String s);
}
