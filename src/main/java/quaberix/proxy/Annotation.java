/*
 * A plain generic container that carries one annotation string, empty unless it is passed to the
 * constructor or set through setAnnotation.
 */
package quaberix.proxy;

import quaberix.tree.GenericContainer;

public class Annotation extends GenericContainer implements Annotated {

  private String annotation = "";

  public Annotation() {}
  public Annotation(String a) {
     annotation = a;
  }

  /**
   * @see Annotated
   */
  public String getAnnotation() {
    return annotation;
  }

  /**
   * @see Annotated
   */
  public void setAnnotation(String a) {
    annotation = a;
  }
}
