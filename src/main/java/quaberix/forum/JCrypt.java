package quaberix.forum;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Unix crypt(3) of a password with the salt taken from the first two characters of salt.
 */
public class JCrypt
{
	/**
	 * The argument order is the reverse of UnixCrypt.crypt's, which takes the password first.
	 */
	public static String crypt(String salt, String original)
	{
		return UnixCrypt.crypt(original, salt);
	}
}
