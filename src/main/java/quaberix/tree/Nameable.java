/*
 * Anything with a settable name, which containers use as its key.
 */
package quaberix.tree;

public interface Nameable
{
	public void setName(String name);
	public String getName();
}
