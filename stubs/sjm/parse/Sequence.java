/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches its parsers one after another.
 */
package sjm.parse;

import java.util.Enumeration;
import java.util.Vector;

public class Sequence extends Parser
{
	protected Vector parsers = new Vector();

	public Sequence add(Parser p)
	{
		parsers.addElement(p);
		return this;
	}

	public Vector match(Vector in)
	{
		Vector out = in;
		for (Enumeration e = parsers.elements(); e.hasMoreElements() && !out.isEmpty();)
			out = ((Parser)e.nextElement()).matchAndAssemble(out);
		return out;
	}
}
