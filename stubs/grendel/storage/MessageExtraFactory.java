/*
 * Stand-in for Grendel's mail threading (grendel.storage, grendel.view; served by no
 * registry), written from the calls of quaberix.forum (GrendelBoard, ThinBoard, ThreadingUtils)
 * and the read command: a folder's messages threaded by Message-ID, In-Reply-To and References.
 */
package grendel.storage;

import javax.mail.Message;

public class MessageExtraFactory
{
	public static MessageExtra Get(Message message)
	{
		return new MessageExtra(message);
	}
}
