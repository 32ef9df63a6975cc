/*
 * Formats any object as its string form followed by CR LF.
 */
package quaberix.server;

import quaberix.stream.Formatter;

public class LineFormatter extends Formatter
{
	public String format(Object obj)
	{ return obj + "\r\n"; }
}
