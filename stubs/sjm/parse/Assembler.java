/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Works on an assembly after a parser has matched it.
 */
package sjm.parse;

import java.util.Vector;

public abstract class Assembler
{
	public abstract void workOn(Assembly a);

	/**
	 * Pops the elements above the fence (and the fence itself), top first; with no fence on the
	 * stack, all of it.
	 */
	public static Vector elementsAbove(Assembly a, Object fence)
	{
		Vector v = new Vector();
		while (!a.stackIsEmpty())
		{
			Object o = a.pop();
			if (o.equals(fence)) break;
			v.addElement(o);
		}
		return v;
	}
}
