/*
 * Stand-in for Grendel's mail threading (grendel.storage, grendel.view; served by no
 * registry), written from the calls of quaberix.forum (GrendelBoard, ThinBoard, ThreadingUtils)
 * and the read command: a folder's messages threaded by Message-ID, In-Reply-To and References.
 *
 * MessageID: a message's Message-ID; getHashString gives a stable string for it (SHA-1, hex).
 */
package grendel.storage;

import java.security.MessageDigest;

public class MessageID
{
	String id;

	public MessageID(String id)
	{
		this.id = id.trim();
	}

	public String getHashString()
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(id.getBytes("UTF-8"));
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < hash.length; i++)
				buff.append(Integer.toHexString((hash[i] & 0xff) | 0x100).substring(1));
			return buff.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	public String toString()
	{
		return id;
	}
}
