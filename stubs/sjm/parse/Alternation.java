/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches any one of its parsers.
 */
package sjm.parse;

import java.util.Enumeration;
import java.util.Vector;

public class Alternation extends Parser
{
	protected Vector parsers = new Vector();

	public Alternation add(Parser p)
	{
		parsers.addElement(p);
		return this;
	}

	public Vector match(Vector in)
	{
		Vector out = new Vector();
		for (Enumeration e = parsers.elements(); e.hasMoreElements();)
			out.addAll(((Parser)e.nextElement()).matchAndAssemble(in));
		return out;
	}
}
