package quaberix.extra;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;
import quaberix.tree.Nameable;
import quaberix.user.Admin;

/**
 * Needs an IRC server on 127.0.0.1:6667, as .ci/run starts it.
 */
public class IrcGatewayTest
{
	static TestServer.Client ircClient(String nick) throws Exception
	{
		TestServer.Client c = new TestServer.Client(6667);
		c.send("NICK " + nick);
		c.send("USER " + nick + " 0 * :Out Sider");
		c.expect(" 001 ");
		c.send("JOIN #gw");
		c.expect(" 366 ");
		return c;
	}

	static String users(GenericIrcRoom room)
	{
		String users = "";
		for (Iterator i = room.getCore().iterator(); i.hasNext();)
			users += ((Nameable)i.next()).getName() + " ";
		return users;
	}

	@Test
	public void aRoomMirrorsAChannelOfARealIrcServer() throws Exception
	{
		TestServer.Client local = TestServer.login("gwuser", "p");
		TestServer.Client jack = TestServer.login("gwjack", "p");
		TestServer.Client outsider = ircClient("outsider");

		Admin god = (Admin)Database.main.root.resolve("/world/God");
		Container gwuser = (Container)Database.main.root.resolve("/world/db/gwuser");
		god.move("db/gwuser", "irc/127.0.0.1/#gw");
		GenericIrcRoom room = (GenericIrcRoom)Database.main.root.resolve("/world/irc/127.0.0.1/#gw");
		assertSame(room, gwuser.getParentContainer());
		outsider.expect("JOIN :#gw");

		local.send("say hello irc");
		local.expect("You say, \"hello irc\"");
		outsider.expect("PRIVMSG #gw :hello irc");
		local.send("emote waves");
		outsider.expect("PRIVMSG #gw :\u0001ACTION waves\u0001");

		outsider.send("PRIVMSG #gw :hi from irc");
		local.expect("<outsider> hi from irc");
		outsider.send("PRIVMSG #gw :\u0001ACTION grins\u0001");
		local.expect("outsider grins");
		// a private message reaches the local user, and the room goes on hearing its channel
		outsider.send("PRIVMSG gwuser :private to gw");
		local.expect("outsider whispers, \"private to gw\"");

		String users = users(room);
		assertTrue(users, users.contains("outsider") && users.contains("gwuser"));
		assertEquals("Out Sider", ((Container)room.getCore().getByName("outsider")).getProperty("realname"));

		local.send("whisper outsider psst");
		outsider.expect("PRIVMSG outsider :psst");

		// two local users hear each other once, never themselves
		god.move("db/gwjack", "irc/127.0.0.1/#gw");
		local.expect("gwjack meanders in");
		local.send("say one");
		jack.expect("<gwuser> one");
		local.send("emote nods");
		jack.expect("gwuser nods");
		jack.send("say two");
		local.expect("<gwjack> two");
		jack.send("whisper gwuser quietly");
		local.expect("gwjack whispers, \"quietly\"");
		outsider.send("PRIVMSG #gw :after two");
		String heard = jack.expect("<outsider> after two");
		assertFalse(heard, heard.contains("<gwjack>"));

		TestServer.Client pat = ircClient("pat");
		local.expect("pat meanders in");
		outsider.send("KICK #gw pat");
		local.expect("pat is consumed by a giant carnivorous plant.");
		assertFalse(users(room), users(room).contains("pat"));
		outsider.send("PART #gw");
		local.expect("outsider goes to get some more tea.");
		assertFalse(users(room), users(room).contains("outsider"));
		outsider.send("JOIN #gw");
		local.expect("outsider meanders in with a steaming cup of Earl Grey.");

		// a local user's name in the room is that user; the channel is heard while one is left
		god.move("irc/127.0.0.1/#gw/gwuser", "db");
		assertSame(Database.main.root.resolve("/world/db"), gwuser.getParentContainer());
		outsider.send("PRIVMSG #gw :still there");
		jack.expect("<outsider> still there");
		outsider.send("QUIT :bye");
		jack.expect("outsider suddenly falls through the floor.");
		local.close();
		jack.close();
		pat.close();
	}

	@Test
	public void aUserEntersARoomWhoseServerRefuses() throws Exception
	{
		TestServer.Client c = TestServer.login("gwlone", "p");
		Container lone = (Container)Database.main.root.resolve("/world/db/gwlone");
		((Admin)Database.main.root.resolve("/world/God")).move("db/gwlone", "irc/127.0.0.2/#none");
		assertSame(Database.main.root.resolve("/world/irc/127.0.0.2/#none"), lone.getParentContainer());
		c.send("say alone");
		c.expect("You say, \"alone\"");
		c.close();
	}
}
