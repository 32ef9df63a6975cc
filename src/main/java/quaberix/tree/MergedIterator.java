/*
 * Yields every element of the left iterator, then those of the right; once first turns false, the
 * left one is never asked again.
 */
package quaberix.tree;

import java.util.Iterator;

public class MergedIterator implements Iterator
{
	Iterator leftIterator;
	Iterator rightIterator;
	boolean first;
	
	public MergedIterator(Iterator left, Iterator right)
	{
		first = true;
		leftIterator = left;
		rightIterator = right;
	}
	
	/**
	 * Synchronized so that one instance's switch-over is not raced between threads.
	 */
	public synchronized boolean hasNext()
	{
		if (first && leftIterator.hasNext()) return true;
		if (!first) return rightIterator.hasNext();
		first = false;
		return rightIterator.hasNext();
	}
	
	public synchronized Object next()
	{
		if (first && leftIterator.hasNext()) return leftIterator.next();
		if (!first) return rightIterator.next();
		first = false;
		return next();
	}
	
	public void remove()
	{}
}
