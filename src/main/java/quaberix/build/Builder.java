/*
 * Runs a named build target; the implementation decides what a target means.
 */
package quaberix.build;

public interface Builder {

    public void build(String target);
}
