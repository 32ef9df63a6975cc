package quaberix.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves bytes from one stream to another.
 */
public class Conduit
{
	/**
	 * Copies in to out until the end of in.
	 */
	public static void pump(InputStream in, OutputStream out) throws ConduitException
	{
		byte[] buff = new byte[4096];
		long moved = 0;
		while (true)
		{
			int n;
			try
			{
				n = in.read(buff);
			}
			catch (IOException e)
			{
				// true marks a failed read and false a failed write; moved counts the bytes
				// written before the failure.
				throw new ConduitException(e, in, out, true, moved);
			}
			// Neither stream is closed or flushed here.
			if (n == -1) return;
			try
			{
				out.write(buff, 0, n);
			}
			catch (IOException e)
			{
				throw new ConduitException(e, in, out, false, moved);
			}
			moved += n;
		}
	}
}
