/*
 * A container that also holds an adaptive class loader, which can be read and replaced.
 */
package quaberix.protoclass;

import quaberix.tree.Container;

public interface ClassRepository extends Container {
  public AdaptiveClassLoader getClassLoader();
  public void setClassLoader(AdaptiveClassLoader loader);
}
