/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches its parser zero or more times.
 */
package sjm.parse;

import java.util.Vector;

public class Repetition extends Parser
{
	protected Parser subparser;

	public Repetition(Parser p)
	{
		subparser = p;
	}

	public Vector match(Vector in)
	{
		Vector out = copy(in);
		Vector s = in;
		while (!s.isEmpty())
		{
			s = subparser.matchAndAssemble(s);
			out.addAll(s);
		}
		return out;
	}
}
