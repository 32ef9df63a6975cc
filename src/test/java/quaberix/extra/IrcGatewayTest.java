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
	@Test
	public void aRoomMirrorsAChannelOfARealIrcServer() throws Exception
	{
		TestServer.Client local = TestServer.login("gwuser", "p");
		TestServer.Client outsider = new TestServer.Client(6667);
		outsider.send("NICK outsider");
		outsider.send("USER outsider 0 * :Out Sider");
		outsider.expect(" 001 ");
		outsider.send("JOIN #gw");
		outsider.expect(" 366 ");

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

		String users = "";
		for (Iterator i = room.getCore().iterator(); i.hasNext();)
			users += ((Nameable)i.next()).getName() + " ";
		assertTrue(users, users.contains("outsider") && users.contains("gwuser"));
		assertEquals("Out Sider", ((Container)room.getCore().getByName("outsider")).getProperty("realname"));

		local.send("whisper outsider psst");
		outsider.expect("PRIVMSG outsider :psst");

		outsider.send("PART #gw");
		local.expect("outsider goes to get some more tea.");
		outsider.send("JOIN #gw");
		local.expect("outsider meanders in with a steaming cup of Earl Grey.");
		outsider.send("QUIT :bye");
		local.expect("outsider suddenly falls through the floor.");
		local.close();
	}
}
