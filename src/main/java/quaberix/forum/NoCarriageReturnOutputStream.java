/*
 * Drops every carriage-return byte on its way out; FilterOutputStream sends array writes through
 * write(int), so they are filtered too.
 */
package quaberix.forum;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NoCarriageReturnOutputStream extends FilterOutputStream
{
	public NoCarriageReturnOutputStream(OutputStream o)
	{
		super(o);
	}

	public void write(int b)
		throws IOException
	{
		if(b == '\r') return;

		out.write(b);
	}
}
