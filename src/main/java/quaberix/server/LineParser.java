package quaberix.server;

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

	/** bug: won't handle multibyte chars
	 */
	private static String readLine(InputStream in)
	throws Exception
	{
		char[] carr = new char[1];
		byte[] barr = new byte[1];
		int c = in.read(barr);
		carr[0] = (char) barr[0];
		if (c == -1) return null;
		StringBuffer buff = new StringBuffer();
		while (c != -1 && carr[0] != '\n')
		{
			if (carr[0] != '\r')
				buff.append(carr[0]);
			c = in.read(barr);
			carr[0] = (char) barr[0];
		}
		return buff.toString();
	}
}
