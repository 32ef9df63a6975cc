/*
 * Stand-in for Grendel's mail threading (grendel.storage, grendel.view; served by no
 * registry), written from the calls of quaberix.forum (GrendelBoard, ThinBoard, ThreadingUtils)
 * and the read command: a folder's messages threaded by Message-ID, In-Reply-To and References.
 *
 * MessageExtra: what threading reads of a message.
 */
package grendel.storage;

import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageExtra
{
	Message message;

	MessageExtra(Message message)
	{
		this.message = message;
	}

	/** The MessageID, or null for a message without one. */
	public Object getMessageID() throws MessagingException
	{
		String[] ids = message.getHeader("Message-ID");
		return ids == null ? null : new MessageID(ids[0]);
	}
}
