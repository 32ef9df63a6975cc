package quaberix.forum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import quaberix.Database;
import quaberix.extra.LoggerBot;
import quaberix.tree.Container;

/**
 * Appends a channel's messages to an mbox-style file named after the channel.
 */
public class MboxLoggerBot extends LoggerBot
{
	File f;
	PrintWriter pw;
	boolean init = false;

	public MboxLoggerBot(String name)
	{
		super(name);
	}

	protected void doInit()
	{
		// Set only after a setup that worked, so a failed one is tried again at the next line.
		if(init) return;

		try
		{
			if(pw != null)
			{
				pw.close();
			}

			Container parent = getParentContainer();
			String chanName = parent.getName();
			// Drops the first character of the parent's name, so "#chat" gives "chat".
			chanName = chanName.substring(1);

			Forum forum = (Forum)Database.main.root.resolve("world/forum/forum");
			f = new File(
				forum.getMailDir() +"/boards/" + chanName + "-log"
			);
			// the boards directory is there only once mail has come
			f.getParentFile().mkdirs();
			// Opened in append mode, so each start adds a new message to the existing log.
			pw = new PrintWriter(
				new FileOutputStream(f, true)
			);

			writeHeaders(chanName, forum.getMailHost());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}

		init = true;
	}

	/**
	 * Writes a blank line after the log's earlier messages, the mbox "From " separator, then the
	 * headers and the blank line that ends them.
	 */
	public void writeHeaders(String chanName, String host)
	{
		Date now = new Date();

		if(f.length() > 0)
			pw.println();
		DateFormat format
		 = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
		pw.println("From logbot@chatlog.example "+format.format(now));
	
		// "kk" is the 1 to 24 hour field.
		format = new SimpleDateFormat("MM-dd-yyyy.kk:mm");
		pw.println("Message-ID: <"+format.format(now) +"."+ chanName 
			+"@"+ host +">"
		);
	
		pw.println("From: logbot@"+ host);
		pw.println("To: "+ chanName +"@chatlog.example");
		pw.println("Subject: I really must add topic-fetching to this bot");
		pw.println("Content-Type: text/plain");
	
		format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss (z)");
		pw.println("Date: "+format.format(now));
		pw.println();
	
		pw.flush();
	}


	/**
	 * Private messages are not logged.
	 */
	public void whisper(Container user, String args)
	{
	}

	public void notify(String args)
	{
		if(!init) doInit();
		// nothing is logged while the log cannot be set up
		if(!init) return;

		// time it came in
		Date now = new Date();

		DateFormat format = new SimpleDateFormat("[HH:mm:ss] ");

		pw.println(format.format(now) + args);
		pw.flush();
	}
}
