/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. A parser takes a set of assemblies to the set of assemblies it can make of them,
 * and lets its assembler work on each result.
 */
package sjm.parse;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Parser
{
	protected Assembler assembler;

	public Parser setAssembler(Assembler assembler)
	{
		this.assembler = assembler;
		return this;
	}

	/** Every assembly this parser can make of the given ones. */
	public abstract Vector match(Vector in);

	public Vector matchAndAssemble(Vector in)
	{
		Vector out = match(in);
		if (assembler != null)
			for (Enumeration e = out.elements(); e.hasMoreElements();)
				assembler.workOn((Assembly)e.nextElement());
		return out;
	}

	/** The match that consumes the most, or null. */
	public Assembly bestMatch(Assembly a)
	{
		Vector in = new Vector();
		in.addElement(a);
		Assembly best = null;
		for (Enumeration e = matchAndAssemble(in).elements(); e.hasMoreElements();)
		{
			Assembly b = (Assembly)e.nextElement();
			if (best == null || b.elementsConsumed() > best.elementsConsumed()) best = b;
		}
		return best;
	}

	/** The match that consumes everything, or null. */
	public Assembly completeMatch(Assembly a)
	{
		Assembly best = bestMatch(a);
		if (best != null && !best.hasMoreElements()) return best;
		return null;
	}

	protected static Vector copy(Vector in)
	{
		Vector out = new Vector();
		for (Enumeration e = in.elements(); e.hasMoreElements();)
			out.addElement(((Assembly)e.nextElement()).clone());
		return out;
	}
}
