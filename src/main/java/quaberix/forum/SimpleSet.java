/*
 * Minimal string-key set whose four operations may each throw, so a disk-backed store can report
 * failures.
 */
package quaberix.forum;

import java.util.Iterator;

public interface SimpleSet
{
	public boolean contains(String key) throws Exception;
	public void add(String key) throws Exception;
	public void remove(String key) throws Exception;
	public Iterator iterator() throws Exception;
}
