/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. A sequence of elements being consumed, a work stack and a target that assemblers
 * build; parsers copy an assembly for each way they can match it.
 */
package sjm.parse;

import java.util.Vector;

import sjm.utensil.PubliclyCloneable;

public abstract class Assembly implements Cloneable
{
	protected Vector stack = new Vector();
	protected PubliclyCloneable target;
	protected int index = 0;

	/** The number of elements to consume. */
	public abstract int length();

	/** The element at position i. */
	public abstract Object elementAt(int i);

	public boolean hasMoreElements()
	{
		return index < length();
	}

	public Object peek()
	{
		return hasMoreElements() ? elementAt(index) : null;
	}

	public Object nextElement()
	{
		return elementAt(index++);
	}

	public int elementsConsumed()
	{
		return index;
	}

	public Object pop()
	{
		return stack.isEmpty() ? null : stack.remove(stack.size() - 1);
	}

	public void push(Object o)
	{
		stack.addElement(o);
	}

	public boolean stackIsEmpty()
	{
		return stack.isEmpty();
	}

	public PubliclyCloneable getTarget()
	{
		return target;
	}

	public void setTarget(PubliclyCloneable target)
	{
		this.target = target;
	}

	public Object clone()
	{
		try
		{
			Assembly a = (Assembly)super.clone();
			a.stack = (Vector)stack.clone();
			if (target != null) a.target = (PubliclyCloneable)target.clone();
			return a;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/** The stack, then the consumed elements and the rest, parted by '^'. */
	public String toString()
	{
		StringBuffer buff = new StringBuffer(stack.toString());
		for (int i = 0; i < length(); i++)
		{
			if (i == index) buff.append('^');
			else if (i > 0) buff.append(' ');
			buff.append(elementAt(i));
		}
		if (!hasMoreElements()) buff.append('^');
		return buff.toString();
	}
}
