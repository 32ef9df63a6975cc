/*
 * Reads one object per call for StreamHandler.handle, which stops on a null result.
 */
package quaberix.stream;

import java.io.InputStream;

public abstract class Parser
{
	protected StreamHandler handler;

	public Parser()
	{
	}
	
	public void sethandler(StreamHandler sh)
	{
		handler = sh;
	}
	
	public abstract Object parse(InputStream in);
}
