/*
 * Talks raw IRC lines to the front end on port 6668 and checks numeric replies, message relaying,
 * password rules and what a linking server is sent. Each client registers with PASS, NICK and
 * USER, whose user and host fields are the nick plus u and h, so the prefixes expected later read
 * as ircn!ircnu@ircnh.
 */
package quaberix.extra.irc;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.TestServer;

public class IrcFrontEndTest
{
	/**
	 * Registration runs PASS, NICK, USER; no reply is read here, so the caller is the one that
	 * waits for the welcome.
	 */
	static TestServer.Client connect(String nick) throws Exception
	{
		TestServer.start();
		TestServer.Client c = new TestServer.Client(6668);
		c.send("PASS secret");
		c.send("NICK " + nick);
		c.send("USER " + nick + "u " + nick + "h s :Real Name");
		return c;
	}

	@Test
	public void clientsRegisterJoinTalkAndAsk() throws Exception
	{
		TestServer.Client n = connect("ircn");
		String welcome = n.expect(" 376 ircn :End of /MOTD command.");
		assertTrue(welcome, welcome.contains(":chat.example 001 ircn :Welcome"));
		assertTrue(welcome, welcome.contains(":chat.example 372 ircn :- Welcome to a world of containers."));
		n.send("JOIN #ircc");
		n.expect(":ircn!ircnu@ircnh JOIN :#ircc");
		n.expect(" 331 #ircc :No topic is set");
		String names = n.expect(" 366 #ircc :End of /NAMES list");
		assertTrue(names, names.contains(" 353 ircn = #ircc :ircn"));
		n.send("MODE #ircc");
		n.expect(" 324 #ircc n");
		n.send("MODE ircn");
		n.expect(" 221 s");
		n.send("PING tok");
		n.expect(" PONG s :tok");
		n.send("WHO ircn");
		n.expect(" 352 channel ircnu ircnh s ircn H :0 Real Name");
		n.expect(" 315 ircn :End of /WHO list");
		// #elsewhere was never joined, so sending to it gets 404.
		n.send("PRIVMSG #elsewhere :hi");
		n.expect(" 404 #elsewhere :Cannot send to channel.");
		n.send("JOIN");
		n.expect(" 461 JOIN :Not enough parameters");
		n.send("PRIVMSG #ircc");
		n.expect(" 461 PRIVMSG :Not enough parameters");

		// a nickname in use keeps its first password
		TestServer.Client thief = new TestServer.Client(6668);
		thief.send("PASS guess");
		thief.send("NICK ircn");
		assertTrue(thief.rest().contains("Wrong name or password."));

		TestServer.Client m = connect("ircm");
		m.send("JOIN #ircc");
		m.expect(" 366 #ircc");
		m.send("PRIVMSG #ircc :hello there");
		n.expect(":ircm!ircmu@ircmh PRIVMSG #ircc :hello there");
		// Without a leading colon the single word is still relayed as the trailing text; the \r
		// pins that nothing follows hello.
		m.send("PRIVMSG #ircc hello");
		n.expect(":ircm!ircmu@ircmh PRIVMSG #ircc :hello\r");

		TestServer.Client link = new TestServer.Client(6668);
		// A SERVER line turns the connection into a server link: the front end answers with its
		// PASS, CAPAB and SERVER lines, then one NICK line per local user, then a PING.
		link.send("SERVER peer.example");
		link.expect("PASS PLACEHOLDER_PASSWORD :TS");
		link.expect("CAPAB :");
		link.expect("SERVER quaberix.local 1 :Quaberix IRC 0.1");
		String nicks = link.expect("PING :quaberix.local");
		assertTrue(nicks, nicks.contains("NICK ircn 1 1072292207 +s ircnu ircnh quaberix.local :Real Name"));
		assertTrue(nicks, nicks.contains("NICK ircm "));
		TestServer.Client other = new TestServer.Client(6668);
		other.send("PASS guess");
		other.send("SERVER peer.example");
		assertTrue(other.rest().contains("Wrong name or password."));
		n.close();
		m.close();
		link.close();
	}

	@Test
	public void aWelcomeThatFailsClosesTheConnection() throws Exception
	{
		// With motd.txt renamed away the welcome cannot be built; the test expects rest() to
		// return because the server ends the connection, and finally puts the file back for the
		// other tests.
		TestServer.start();
		java.io.File motd = new java.io.File("motd.txt"), away = new java.io.File("motd.away");
		assertTrue(motd.renameTo(away));
		try
		{
			TestServer.Client c = connect("ircx");
			c.rest();
		}
		finally
		{
			away.renameTo(motd);
		}
	}
}
