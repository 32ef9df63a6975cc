/*
 * Gives an object a single text annotation that can be read and replaced.
 */
package quaberix.proxy;

public interface Annotated {
  public String getAnnotation();

  public void setAnnotation(String annotation);
}
