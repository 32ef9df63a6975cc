/*
 * Stand-in for Grendel's mail threading (grendel.storage, grendel.view; served by no
 * registry), written from the calls of quaberix.forum (GrendelBoard, ThinBoard, ThreadingUtils)
 * and the read command: a folder's messages threaded by Message-ID, In-Reply-To and References.
 *
 * FolderView: threads a folder on reThread. Sort keys, most significant first: 1 message
 * number, 2 sent date, 3 subject (a negative key sorts the other way).
 */
package grendel.view;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class FolderView
{
	Folder folder;
	int[] order = {1};
	boolean threaded = true;
	ViewedMessage root;

	FolderView(Folder folder)
	{
		this.folder = folder;
	}

	public void setSortOrder(int[] order)
	{
		this.order = order;
	}

	public void setIsThreaded(boolean threaded)
	{
		this.threaded = threaded;
	}

	/** The first top-level message, or null for an empty folder. */
	public ViewedMessage getMessageRoot()
	{
		return root;
	}

	/**
	 * A message replies to the one named by its In-Reply-To, else by the last of its References
	 * that the folder holds; the others are top-level.
	 */
	public void reThread() throws MessagingException
	{
		Message[] messages = folder.getMessages();
		Vector all = new Vector();
		Hashtable byId = new Hashtable();
		for (int i = 0; i < messages.length; i++)
		{
			ViewedMessage vm = new ViewedMessage(messages[i]);
			all.add(vm);
			String[] id = messages[i].getHeader("Message-ID");
			if (id != null) byId.put(id[0].trim(), vm);
		}
		List top = new Vector();
		for (int i = 0; i < all.size(); i++)
		{
			ViewedMessage vm = (ViewedMessage)all.get(i);
			ViewedMessage parent = threaded ? parent(vm, byId) : null;
			if (parent == null) top.add(vm);
			else parent.replies.add(vm);
		}
		sort(top);
		root = top.isEmpty() ? null : (ViewedMessage)top.get(0);
	}

	ViewedMessage parent(ViewedMessage vm, Hashtable byId) throws MessagingException
	{
		Vector ids = new Vector();
		String[] refs = vm.message.getHeader("References");
		if (refs != null) ids.addAll(java.util.Arrays.asList(refs[0].trim().split("\\s+")));
		String[] reply = vm.message.getHeader("In-Reply-To");
		if (reply != null) ids.add(reply[0].trim());
		for (int i = ids.size() - 1; i >= 0; i--)
		{
			ViewedMessage parent = (ViewedMessage)byId.get(ids.get(i));
			if (parent != null && parent != vm) return parent;
		}
		return null;
	}

	/** Sorts a level, links it by next and sorts the levels below. */
	void sort(List level)
	{
		Collections.sort(level, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				for (int i = 0; i < order.length; i++)
				{
					int c = key((ViewedMessage)a, Math.abs(order[i])).compareTo(key((ViewedMessage)b, Math.abs(order[i])));
					if (c != 0) return order[i] < 0 ? -c : c;
				}
				return 0;
			}
		});
		for (int i = 0; i < level.size(); i++)
		{
			ViewedMessage vm = (ViewedMessage)level.get(i);
			vm.next = i + 1 < level.size() ? (ViewedMessage)level.get(i + 1) : null;
			sort(vm.replies);
		}
	}

	static Comparable key(ViewedMessage vm, int sort)
	{
		try
		{
			if (sort == 2)
			{
				Date d = vm.message.getSentDate();
				return new Long(d == null ? 0 : d.getTime());
			}
			if (sort == 3)
			{
				String s = vm.message.getSubject();
				return s == null ? "" : s;
			}
		}
		catch (MessagingException e)
		{
		}
		return new Integer(vm.message.getMessageNumber());
	}
}
