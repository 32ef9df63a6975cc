/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. An object whose clone() is public, so an assembly can copy its target.
 */
package sjm.utensil;

public interface PubliclyCloneable extends Cloneable
{
	public Object clone();
}
