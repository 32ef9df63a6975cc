/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches one token that qualifies and pushes it.
 */
package sjm.parse.tokens;

import java.util.Enumeration;
import java.util.Vector;

import sjm.parse.Assembly;
import sjm.parse.Parser;

public abstract class Terminal extends Parser
{
	protected abstract boolean qualifies(Token t);

	public Vector match(Vector in)
	{
		Vector out = new Vector();
		for (Enumeration e = in.elements(); e.hasMoreElements();)
		{
			Assembly a = (Assembly)e.nextElement();
			if (a.hasMoreElements() && qualifies((Token)a.peek()))
			{
				Assembly b = (Assembly)a.clone();
				b.push(b.nextElement());
				out.addElement(b);
			}
		}
		return out;
	}
}
