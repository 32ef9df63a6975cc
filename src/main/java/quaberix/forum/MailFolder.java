/*
 * Container that can hand out the JavaMail folder it stands for.
 */
package quaberix.forum;

import javax.mail.Folder;
import javax.mail.MessagingException;

import quaberix.tree.Container;

public interface MailFolder extends Container
{
	public Folder getFolder()
		throws MessagingException;
}
