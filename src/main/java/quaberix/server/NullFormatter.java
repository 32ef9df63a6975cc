/*
 * Formats an object as its toString value with no line ending.
 */
package quaberix.server;

import quaberix.stream.Formatter;

public class NullFormatter extends Formatter
{
	public String format(Object o) { return o.toString(); }
} // NullFormatter
