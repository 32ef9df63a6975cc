/*
 * Reads one line per parse call and returns null at end of stream or on any read failure.
 */
package quaberix.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import quaberix.stream.Parser;

public class LineParser extends Parser
{
	public Object parse(InputStream in)
	{
		try
		{
			String line = readLine(in);
			return line;
		}
		catch(Exception e)
		{ return null; }
	}

	private static String readLine(InputStream in)
	throws Exception
	{
		// Reads a byte at a time up to LF or end of stream, dropping each CR. An empty line gives
		// an empty string, but end of stream before any byte gives null.
		byte[] barr = new byte[1];
		int c = in.read(barr);
		if (c == -1) return null;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		while (c != -1 && barr[0] != '\n')
		{
			if (barr[0] != '\r')
				buff.write(barr[0]);
			c = in.read(barr);
		}
		return buff.toString();
	}
}
