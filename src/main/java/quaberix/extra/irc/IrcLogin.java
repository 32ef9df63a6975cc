/*
 * Handles the login phase of an IRC connection, dispatching tokenised lines on their first word.
 * PASS stores a password; NICK or SERVER obtains an IrcUser avatar under world/local-chat, in
 * users or servers, and checks the password against a hash kept on it. A client then sends USER to
 * get the welcome, store its identity properties and be handed to a CommandInterpreter, while a
 * server gets the link handshake and a NICK line per known user at once. The fields carry state
 * between calls, so PASS comes first and USER comes after NICK.
 */
package quaberix.extra.irc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import quaberix.Database;
import quaberix.client.IClientSideInterface;
import quaberix.forum.User;
import quaberix.server.LoginInterpreter;
import quaberix.server.RedirectingThread;
import quaberix.shell.CommandInterpreter;
import quaberix.tree.Container;
import quaberix.user.IUser;
import quaberix.util.StringUtils;

import org.webmacro.Context;
import org.webmacro.FastWriter;
import org.webmacro.Template;
import org.webmacro.WM;

/**
 * Login interpreter for IRC clients (PASS, NICK, USER) and linking
 * IRC servers (SERVER).
 */
public class IrcLogin extends LoginInterpreter implements IClientSideInterface {
	protected static final String serverName = "quaberix.local";

	public void initialize() {
		// Registers the package holding the IRC command classes on the shared default command
		// path.
		Database.defaultCommandPath.add("quaberix.extra.irc.commands");
		// initial line
		handler.format("NOTICE AUTH :*** Connecting...");
	}


	public Container getRoot() {
		return Database.main.root;
	}	

	/**
	 * Only a String[] of tokens is accepted; any other object is rejected with false rather than
	 * thrown.
	 */
	public boolean interpret(Object command) {
		try {
			return interpretforreal((String[])command);
		} catch (ClassCastException e) {
		}
		return false;
	}

	private boolean interpretforreal(String[] command) {
		try {
			// Keywords match case-insensitively; a missing argument throws
			// ArrayIndexOutOfBoundsException, which the outer catch turns into false.
			if (command[0].toLowerCase().equals("pass")) {
				this.pass = command[1];
				return true;
			} else if (command[0].toLowerCase().equals("nick")) {
				this.name = command[1];

				System.out.println("Registering "+name+" "+pass);
				// Builds the path world/local-chat/users one level at a time through regenerate,
				// then obtains the avatar named by the nick inside users.
				Container world = (Container)Database.main.root.resolve("world");
				Container irc = (Container)Database.main.regenerate("quaberix.tree.GenericContainer", world, "local-chat");
				Container users = (Container)Database.main.regenerate("quaberix.tree.GenericContainer", irc, "users");
				avatar = (IUser)Database.main.regenerate("quaberix.extra.irc.IrcUser", users, name);
				System.out.println("Avatar is "+avatar);
				if (avatar == null || !authenticate(avatar)) {
					// invalid login handle it.
					handler.format("Wrong name or password.");
					return false;
				} else {
					// valid login handle it.
					avatar.setclient(this);
					return true;
				}
			} else if (command[0].toLowerCase().equals("user")) {
				// USER before any NICK has set an avatar only logs to stderr, and it returns true
				// so the connection stays in login.
				if (avatar == null) {
					System.err.println("Nick first.");
					return true;
				}
				// The welcome goes out before the properties are set, so a failure while rendering
				// it leaves them unset.
				printWelcome(name);
				avatar.setProperty("username",command[1]);
				avatar.setProperty("hostname",command[2]);
				avatar.setProperty("servername",command[3]);
				// Drops the leading colon of the IRC trailing parameter: tokens ":Bob" and "Smith"
				// from index 4 join to ":Bob Smith" and become "Bob Smith".
				avatar.setProperty("realname",StringUtils.join(command, 4, " ").substring(1));
				avatar.setProperty("server", new Boolean(false));

				CommandInterpreter ci = new CommandInterpreter();
				try {	
					((User)avatar).setConnectedStatus(true);
					((User)avatar).setLastActionTime(new Date());
				} catch (Exception e) {}
				ci.setavatar(avatar);
				Thread t = Thread.currentThread();
				if (t instanceof RedirectingThread) {
					RedirectingThread rt = (RedirectingThread)t;
					rt.setUser(avatar);
				}
				// Installs ci as the handler's interpreter, ending the login phase.
				handler.setinterpreter(ci);
				return true;	
			} else if (command[0].toLowerCase().equals("server")) {
				this.name = command[1];

				System.out.println("Registering "+name+" "+pass);
				Container world = (Container)Database.main.root.resolve("world");
				Container irc = (Container)Database.main.regenerate("quaberix.tree.GenericContainer", world, "local-chat");
				Container servers = (Container)Database.main.regenerate("quaberix.tree.GenericContainer", irc, "servers");
				Container users = (Container) Database.main.regenerate("quaberix.tree.GenericContainer", irc, "users");
				avatar = (IUser)Database.main.regenerate("quaberix.extra.irc.IrcUser", servers, name);
				avatar.setProperty("server", new Boolean(true));
				System.out.println("Avatar is "+avatar);
				// A server finishes in one step: the handshake, user burst and hand-over all
				// happen here, with no USER line.
				if (avatar != null && authenticate(avatar)) {
					// valid server login
					avatar.setclient(this);
					// print some lines
					print("PASS PLACEHOLDER_PASSWORD :TS");
					print("CAPAB :QS EX CHW IE EOB KLN GLN KNOCK HOPS HUB UID TBURST PARA");
					print("SERVER "+serverName+" 1 :Quaberix IRC 0.1");
					
					for (Iterator iterator = users.iterator(); iterator.hasNext(); ) {
						Container user = (Container)iterator.next();
						String nickname = user.getName();
						String username = (String)user.getProperty("username");
						String realname = (String)user.getProperty("realname");
						String hostname = (String)user.getProperty("hostname");
						// One NICK line per client in users, with fixed hop, timestamp and mode
						// fields; a missing property prints as null.
						print("NICK "+nickname+" 1 1072292207 +s "+
							  username+" "+hostname+" "+
							  serverName+" :"+realname);
					}
					print("PING :"+serverName);
					CommandInterpreter ci = new CommandInterpreter();
					try {	
						((User)avatar).setConnectedStatus(true);
						((User)avatar).setLastActionTime(new Date());
					} catch (Exception e) {}
					ci.setavatar(avatar);
					Thread t = Thread.currentThread();
					if (t instanceof RedirectingThread) {
						RedirectingThread rt = (RedirectingThread)t;
						rt.setUser(avatar);
					}
					handler.setinterpreter(ci);
					return true;	
				} else {
					// invalid server login
					handler.format("Wrong name or password.");
					return false;
				}
			}
		} catch (Exception e) {
			// a failed login, such as a welcome without its motd, closes the connection
			e.printStackTrace();
			return false;
		}
		// Unrecognised commands are accepted and ignored.
		return true;
	}

	/**
	 * The first client of a nickname or server name sets its password; later ones must give it.
	 */
	private boolean authenticate(IUser avatar) throws Exception {
		// Hex of the hash of pass's default-charset bytes; the first NICK alice stores it, and a
		// later NICK alice with another PASS fails the comparison.
		String hash = tristero.util.StringUtils.byteToHex(tristero.util.StringUtils.hash(pass.getBytes()));
		if (avatar.getProperty("password") == null)
			avatar.setProperty("password", hash);
		return hash.equals(avatar.getProperty("password"));
	}

	public void print(String str) {
		System.err.println(str);
		handler.format(str);
	}
		
	/**
	 * Renders login-message.wm with WebMacro straight into the handler's output stream as UTF-8,
	 * with a fixed user count of 1.
	 */
	public void printWelcome(String name) throws Exception {
		System.err.println("Printing welcome");
		final WM wm = new WM();
		Context context = new Context(wm.getBroker());
		context.put("nick", name);
		context.put("numUsers", 1);
		context.put("host", "chat.example");
		context.put("creationDate", new Date());
		List notices = new Vector();
		notices.add("Authenticated.");
		context.put("notices",notices);
		List motds = new Vector();
		// A missing motd.txt in the working directory throws FileNotFoundException to the caller.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("motd.txt")));
		for (String s = br.readLine(); s != null; s = br.readLine()) {
			System.err.println("motd: "+s);
			motds.add(s);
		}
		context.put("motds",motds);
		System.err.println("writing");
		Template t = wm.getTemplate("login-message.wm");
		System.err.println("template: "+t);
		FastWriter fw = new FastWriter(wm.getBroker(), handler.getOutputStream(), "UTF8");
		t.write(fw, context);
		fw.flush();
		handler.getOutputStream().flush();
	}
	
	IUser avatar;
	String 		name = null;
	String		user = null;
	String 		pass = "";
}
