/*
 * Stand-in for the tristero library's tristero.util.StringUtils (served by no registry):
 * only the members GenericUser calls.
 */
package tristero.util;

import java.security.MessageDigest;

public class StringUtils
{
	/** The SHA-1 digest of the bytes. */
	public static byte[] hash(byte[] data) throws Exception
	{
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	/** Lowercase hex, two digits a byte. */
	public static String byteToHex(byte[] data)
	{
		StringBuffer buff = new StringBuffer();
		for (int x = 0; x < data.length; x++)
		{
			String s = Integer.toHexString(data[x] & 0xff);
			if (s.length() == 1) buff.append('0');
			buff.append(s);
		}
		return buff.toString();
	}
}
