/*
 * Stand-in for Grendel's mail threading (grendel.storage, grendel.view; served by no
 * registry), written from the calls of quaberix.forum (GrendelBoard, ThinBoard, ThreadingUtils)
 * and the read command: a folder's messages threaded by Message-ID, In-Reply-To and References.
 *
 * ViewedMessage: a message in a threaded view, itself a message with the viewed one's headers
 * and content; getNext gives the next message on its level, iterator its replies.
 */
package grendel.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class ViewedMessage extends MimeMessage
{
	Message message;
	ViewedMessage next;
	Vector replies = new Vector();

	ViewedMessage(Message message) throws MessagingException
	{
		super(copy(message));
		this.message = message;
	}

	static MimeMessage copy(Message message) throws MessagingException
	{
		if (message instanceof MimeMessage) return (MimeMessage)message;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			message.writeTo(bytes);
			return new MimeMessage(null, new ByteArrayInputStream(bytes.toByteArray()));
		}
		catch (java.io.IOException e)
		{
			throw new MessagingException(e.toString());
		}
	}

	/** The message of the folder. */
	public Message getMessage()
	{
		return message;
	}

	public ViewedMessage getNext()
	{
		return next;
	}

	/** The replies, as ViewedMessages. */
	public Iterator iterator()
	{
		return replies.iterator();
	}
}
