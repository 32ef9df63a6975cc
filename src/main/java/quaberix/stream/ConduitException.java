/*
 * Carries an IOException raised while moving data from an input stream to an output stream. It
 * also keeps both streams, whether the failure came while reading (true) or writing, and the count
 * of bytes moved before it.
 */
package quaberix.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConduitException extends Exception
{
	private IOException occured;
	private InputStream in;
	private OutputStream out;
	private boolean inRead;
	/**
	 * Bytes already moved when the failure occurred.
	 */
	private long bytesMoved;

	public ConduitException(IOException occured, InputStream in, OutputStream out, boolean inRead, long bytesMoved)
	{
		this.occured = occured;
		this.in = in;
		this.out = out;
		this.inRead = inRead;
		this.bytesMoved = bytesMoved;
	}
	
	public IOException getIOException()
	{
		return occured;
	}
	
	public InputStream getInStream()
	{
		return in;
	}
	
	public OutputStream getOutStream()
	{
		return out;
	}
	
	public long bytesMoved()
	{
		return bytesMoved;
	}
	
	public boolean inRead()
	{
		return inRead;
	}
	
	public String toString()
	{
		return "Exception: "+occured.toString()+" thrown during "+(inRead?"read":"write")+" of Conduit feed";
	}
}
