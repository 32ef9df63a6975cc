package quaberix.forum;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;

import quaberix.Database;

/**
 * The local mail store the world names "grendel" (where GenericForum delivers) and "maildir"
 * (where GrendelBoard reads): each folder is an mbox file in the boards directory of the forum's
 * mail directory, handled by the mstor provider.
 */
public class MboxStore extends Store
{
	/**
	 * The mstor store every folder comes from; it is null until protocolConnect succeeds.
	 */
	Store mbox;
	File dir;
	/**
	 * One folder per board file, whichever store name asks for it: an open mstor folder sees only
	 * the messages appended through itself.
	 */
	static Hashtable folders = new Hashtable();

	public MboxStore(Session session, URLName url)
	{
		super(session, url);
	}

	protected boolean protocolConnect(String host, int port, String user, String password)
		throws MessagingException
	{
		try
		{
			// Every MboxStore uses the one forum at world/forum/forum, whatever host or user it
			// connects with.
			Forum forum = (Forum)Database.main.root.resolve("world/forum/forum");
			dir = new File(forum.getMailDir(), "boards");
			// Made on first connect; an existing directory is kept.
			dir.mkdirs();
			// plain mbox files, with no metadata files beside them
			Properties props = new Properties();
			props.setProperty("mstor.mbox.metadataStrategy", "none");
			mbox = Session.getInstance(props).getStore(new URLName("mstor:" + dir.getPath()));
			mbox.connect();
			return true;
		}
		catch(Exception ex)
		{
			// Any failure, such as a missing forum, is turned into a MessagingException carrying
			// its text.
			throw new MessagingException("no mail directory: " + ex);
		}
	}

	public Folder getDefaultFolder() throws MessagingException
	{
		return mbox.getDefaultFolder();
	}

	/**
	 * A board's file is made the first time it is asked for.
	 */
	public Folder getFolder(String name) throws MessagingException
	{
		synchronized(folders)
		{
			// Keyed by the full file path, so stores over the same boards directory share one
			// folder.
			String file = new File(dir, name).getPath();
			Folder folder = (Folder)folders.get(file);
			if(folder == null)
			{
				folder = mbox.getFolder(name);
				// Created before caching, so every cached folder exists.
				if(!folder.exists())
					folder.create(Folder.HOLDS_MESSAGES);
				folders.put(file, folder);
			}
			return folder;
		}
	}

	public Folder getFolder(URLName url) throws MessagingException
	{
		// Only the file part of the URL is used.
		return getFolder(url.getFile());
	}
}
