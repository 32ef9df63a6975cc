package quaberix.util;

import java.io.OutputStream;

/**
 * An output stream that discards everything written to it.
 */
public class BlackHoleStream extends OutputStream
{
	/**
	 * Only the single-byte write is overridden; OutputStream's array writes fall back to it byte
	 * by byte.
	 */
	public void write(int b)
	{}
}
