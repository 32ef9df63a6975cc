/*
 * Opens and connects a JavaMail store for the account its name describes, then serves that store's
 * folders as children. A name of three dash-separated parts is read as protocol-owner-mailbox,
 * with host, username and password taken from the owner's properties file under the folders
 * directory; any other name goes straight to getStore. Setup failures are printed, which can leave
 * store null.
 */
package quaberix.forum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.URLName;

import quaberix.tree.GenericContainer;
import quaberix.util.StringUtils;

public class MailServer extends GenericContainer
{
	public static boolean debug = false;

	javax.mail.Session session;
	Store store;

	public MailServer()
	{
		this("");
	}

	public MailServer(String newName)
	{
		super(newName);

		// Lets java.net.URL look up protocol handlers in package quaberix.forum.
		System.setProperty("java.protocol.handler.pkgs", "quaberix.forum");
		if(debug)
			System.out.println("getting store " + newName);

		try
		{
			// get the mail session

			session = javax.mail.Session.getDefaultInstance
				(System.getProperties(), null);

			// getDefaultInstance hands back one session shared across the JVM, so this debug
			// setting reaches every MailServer.
			session.setDebug(debug);

			Vector parts = StringUtils.split(newName, "-");
			if(parts.size() == 3)
			{
				// name is protocol-owner-mailbox; account details come from the owner's properties

				String protocol = (String)parts.get(0);
				String owner = (String)parts.get(1);
				String mailbox = (String)parts.get(2);
				Properties props = new Properties();

				props.load(new FileInputStream
					(ownerProperties(owner))
				);

				// Example: pop-demo-mail reads folders/demo.properties and its keys mail.host,
				// mail.username and mail.password.
				String host = props.getProperty(mailbox + ".host");
				String user = props.getProperty(mailbox + ".username");
				String password = props.getProperty(mailbox +".password");
				System.out.println("=== " + protocol + " " + host
						+ " " + user
				);

				URLName urlName = new URLName(
					protocol, host, 110, "inbox", user, password
				);
				
				store = session.getStore(urlName);
			}
			else
			{
				// get the store
				store = session.getStore(newName);
			}
			// stores hand out folders only once connected
			store.connect();

			if(debug)
				System.out.println("store: " + store);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static File ownerProperties(String owner)
		throws IOException
	{
		File base = new File("folders").getCanonicalFile();
		File file = new File(base, owner + ".properties").getCanonicalFile();
		// The added separator keeps a sibling such as folders2 from passing the prefix test; an
		// owner like ../x resolves outside folders and is refused.
		if(!file.getPath().startsWith(base.getPath() + File.separator))
			throw new IOException("invalid owner: " + owner);
		return file;
	}

	protected Object regenerate(String name)
	{
		if(debug)
			System.out.println("registering folder "+ name);

		try
		{
			// Each folder shares this server's store, which is null if setup failed.
			return new GenericMailFolder(name, store);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	public static void main(String[] args)
		throws Exception
	{
		MailServer ms = new MailServer("pop-demo-mail");

		MailFolder mf = (MailFolder)ms.regenerate("inbox");
		Folder folder = mf.getFolder();
		System.out.println("folder: " + folder);
		folder.open(Folder.READ_ONLY);

		Message[] msgs = folder.getMessages();
		System.out.println(msgs.length);
	}
}
