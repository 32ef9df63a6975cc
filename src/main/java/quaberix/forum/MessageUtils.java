package quaberix.forum;

import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;

import quaberix.util.StringUtils;

/**
 * Helpers for reading JavaMail messages.
 */
public class MessageUtils
{
	public static String getSender(Message m)
		throws MessagingException
	{
		// Uses the first From address; a message without one throws.
		return m.getFrom()[0].toString();
	}

	/**
	 * A Message-ID of the form "a-42" gives 42; any other form, a non-number after the dash, or
	 * no Message-ID, falls back to the folder's own message number.
	 */
	public static int getMessageNumber(Message m)
		throws MessagingException
	{
		String sarr[] = m.getHeader("Message-ID");
		if(sarr == null) return m.getMessageNumber();
		String s = sarr[0];
		Vector v = StringUtils.split(s, "-");

		if(v.size() != 2) return m.getMessageNumber();

		s = (String)v.elementAt(1);

		try
		{
			return new Integer(s).intValue();
		}
		catch(Exception ex)
		{
			return m.getMessageNumber();
		}
	}
}
