/*
 * Hands the input stream itself to the interpreter, reading nothing from it.
 */
package quaberix.server;

import java.io.InputStream;

import quaberix.stream.Parser;

public class InputStreamParser extends Parser
{
	public Object parse(InputStream in)
	{ return in; }
}
