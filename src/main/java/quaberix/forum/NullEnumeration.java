/*
 * An always-empty Enumeration and Iterator: the has-more checks are false, next gives null rather
 * than throwing, and remove does nothing.
 */
package quaberix.forum;

import java.util.Enumeration;
import java.util.Iterator;

public class NullEnumeration implements Enumeration, Iterator
{
	public boolean hasNext() { return hasMoreElements(); }
	public boolean hasMoreElements() { return false; }
	public Object next() { return nextElement(); }
	public Object nextElement() { return null; }
	public void remove(){}
}
