/*
 * Runs a GreenMail SMTP and POP3 server on loopback beside the test server and checks forum mail
 * delivery, mail folders, threaded boards, new-message counts, the read command and the mbox chat
 * logger. setUp makes one GenericForum that stores board mail under maildir-test for the host
 * boards.local; all tests share it, the God admin and the sent counter. Mail to a board address
 * lands in a file named after the local part, which GrendelBoard objects made later read back as
 * threads. Annotation tables mark messages N by default and - once read.
 */
package quaberix.forum;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import grendel.storage.MessageID;
import grendel.view.ViewedMessage;
import quaberix.Database;
import quaberix.TestServer;
import quaberix.tree.Container;
import quaberix.user.Admin;

public class ForumMailTest
{
	static GreenMail mail;
	static GenericForum forum;
	static Admin god;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// message() below points JavaMail at the same SMTP port.
		mail = new GreenMail(new ServerSetup[] {new ServerSetup(3025, "127.0.0.1", "smtp"), new ServerSetup(110, "127.0.0.1", "pop3")});
		mail.start();
		TestServer.start();
		TestServer.delete(new File("maildir-test"));
		god = (Admin)Database.main.root.resolve("/world/God");
		god.newobj("quaberix.tree.GenericContainer", "/world", "forum");
		forum = (GenericForum)god.newobj("quaberix.forum.GenericForum", "/world/forum", "forum");
		forum.setMailDir("maildir-test");
		forum.setMailHost("boards.local");
		god.newobj("quaberix.tree.GenericContainer", "/world", "boards");
	}

	@AfterClass
	public static void tearDown()
	{
		mail.stop();
	}

	static int sent = 0;

	static MimeMessage message(String to, String subject, String replyTo) throws Exception
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", "3025");
		MimeMessage m = new MimeMessage(Session.getInstance(props));
		m.setFrom(new InternetAddress("ann@example.org"));
		m.setRecipients(Message.RecipientType.TO, to);
		m.setSubject(subject);
		// Each message is dated 60000 ms after the one before: the one built when sent is 2 gets
		// the base plus 120000.
		m.setSentDate(new Date(1000000000000L + 60000L * sent++));
		m.setText("Body of " + subject);
		m.saveChanges();
		m.setHeader("Message-ID", "<" + subject.replace(' ', '.') + "@example.org>");
		if (replyTo != null) m.setHeader("In-Reply-To", "<" + replyTo.replace(' ', '.') + "@example.org>");
		return m;
	}

	@Test
	public void deliveryGoesToTheBoardFolderOrBySmtp() throws Exception
	{
		forum.sendMessage(message("drop@boards.local", "local post", null), "text/plain");
		// Mail to the forum's host goes to maildir-test/boards/ plus the local part, here the file
		// drop.
		assertTrue(TestServer.read("maildir-test/boards/drop").contains("Subject: local post"));
		// Another domain goes out by SMTP to GreenMail, as does local mail while local SMTP
		// delivery is on, which then never reaches the drop file.
		forum.sendMessage(message("bob@elsewhere.example", "far post", null), "text/plain");
		forum.setLocalSmtpDelivery(true);
		forum.sendMessage(message("drop@boards.local", "smtp post", null), "text/plain");
		forum.setLocalSmtpDelivery(false);
		assertTrue(received("far post"));
		assertTrue(received("smtp post"));
		assertFalse(TestServer.read("maildir-test/boards/drop").contains("smtp post"));
		try
		{
			// A local part with a slash names no board, so sendMessage must throw
			// MessagingException.
			forum.sendMessage(message("a/b@boards.local", "no board", null), "text/plain");
			fail();
		}
		catch (javax.mail.MessagingException e)
		{}
	}

	@Test
	public void mailContainersAndMailServerMainReadThePop3Inbox() throws Exception
	{
		MailServer maildir = (MailServer)Database.main.root.resolve("/world/mail/maildir");
		forum.sendMessage(message("folders@boards.local", "in folder", null), "text/plain");
		// The MailServer at /world/mail/maildir shows each board file as a folder; slim must close
		// one left open.
		GenericMailFolder folder = (GenericMailFolder)maildir.getByName("folders");
		javax.mail.Folder f = folder.getFolder();
		f.open(javax.mail.Folder.READ_ONLY);
		assertEquals(1, f.getMessageCount());
		folder.slim();
		assertFalse(f.isOpen());

		// A POP3 user demo gets two messages; MailServer.main must print 2 as its last output
		// line.
		mail.setUser("demo@localhost", "demo", "demo");
		GreenMailUtil.sendTextEmail("demo@localhost", "x@example.org", "one", "1", new ServerSetup(3025, "127.0.0.1", "smtp"));
		GreenMailUtil.sendTextEmail("demo@localhost", "x@example.org", "two", "2", new ServerSetup(3025, "127.0.0.1", "smtp"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			MailServer.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().trim().endsWith("\n2"));

		// after slim a folder opens again through its MailServer's store
		GenericMailFolder inbox = (GenericMailFolder)((Container)Database.main.root.resolve("/world/mail/pop-demo-mail")).getByName("inbox");
		inbox.slim();
		javax.mail.Folder box = inbox.getFolder();
		box.open(javax.mail.Folder.READ_ONLY);
		assertEquals(2, box.getMessageCount());
		box.close(false);
	}

	static boolean received(String subject) throws Exception
	{
		// Polls every 20 ms for up to ten seconds, as delivery may come after sendMessage returns.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			MimeMessage[] got = mail.getReceivedMessages();
			for (int i = 0; i < got.length; i++)
				if (got[i].getSubject().equals(subject)) return true;
		}
		return false;
	}

	/**
	 * Builds the same Message-ID text as message() and returns its hash string, the key the tests
	 * use for a message in annotation tables.
	 */
	static String hash(String subject)
	{
		return new MessageID("<" + subject.replace(' ', '.') + "@example.org>").getHashString();
	}

	@Test
	public void threadedBoardsCountsAndThreadingUtils() throws Exception
	{
		forum.sendMessage(message("news@boards.local", "first topic", null), "text/plain");
		forum.sendMessage(message("news@boards.local", "a reply", "first topic"), "text/plain");
		forum.sendMessage(message("news@boards.local", "second topic", null), "text/plain");
		// The board is made after its mail arrived and reads the news file already there.
		GrendelBoard board = (GrendelBoard)god.newobj("quaberix.forum.GrendelBoard", "/world/boards", "news");
		TransientAnnotationTable table = new TransientAnnotationTable("annotations");
		table.setDefault("N");
		board.setAnnotations(table);
		GenericBoardInfo info = (GenericBoardInfo)god.newobj("quaberix.forum.GenericBoardInfo", "/world/boards", "news-info");
		info.setTitle("News");
		info.setDescription("What is new");
		board.setInfoPath("/world/boards/news-info");
		assertEquals("News", board.getTitle());
		assertEquals("What is new", board.getDescription());

		// Three messages form two threads: size counts top-level messages, numbered by arrival, so
		// 1 is first topic with the reply as its child and 3 is the next thread.
		assertEquals(3, board.getMessageCount());
		assertEquals(2, board.size());
		ViewedMessage first = (ViewedMessage)board.getByName("1");
		assertEquals("first topic", first.getSubject());
		Iterator replies = first.iterator();
		assertEquals("a reply", ((ViewedMessage)replies.next()).getSubject());
		assertFalse(replies.hasNext());
		assertEquals("second topic", first.getNext().getSubject());
		assertSame(first.getNext(), board.getByName("3"));

		// The count is rebuilt from the table: 3 at first, 2 once the reply is marked -.
		board.generateNewMessageCount();
		assertEquals(3, board.getNewMessageCount());
		table.setAnnotation(hash("a reply"), "-");
		board.generateNewMessageCount();
		assertEquals(2, board.getNewMessageCount());

		// The thin board shows the master's messages and info but reads its own annotations, so
		// marks in table do not reach it and all 3 start new.
		ThinBoard thin = (ThinBoard)god.newobj("quaberix.forum.ThinBoard", "/world/boards", "news-thin");
		thin.setMaster(board);
		TransientAnnotationTable own = new TransientAnnotationTable("own");
		own.setDefault("N");
		thin.setAnnotations(own);
		assertEquals(3, thin.getNewMessageCount());
		assertEquals("News", thin.getTitle());
		// a message read is no longer new
		own.setAnnotation(hash("second topic"), "-");
		assertEquals(2, thin.getNewMessageCount());

		TransientAnnotationTable counts = new TransientAnnotationTable("counts");
		// counts has no default, so an unknown folder's max is 0 until adjustFolderMax stores the
		// board's 3.
		assertEquals(0, ThreadingUtils.getFolderMax(counts, "news"));
		assertEquals(3, ThreadingUtils.adjustFolderMax(board.board, counts, "news"));
		assertEquals(3, ThreadingUtils.getFolderMax(counts, "news"));
		// In the first thread only first topic is still new, since the reply is marked - in table.
		assertEquals(1, ThreadingUtils.countNewMessages("news", board.board, counts, table, first));
		// The thread's last post is the reply; sent is now three past first topic, so the reply
		// was built at sent - 2.
		assertEquals(new Date(1000000000000L + 60000L * (sent - 2)), ThreadingUtils.getLastPostDate(first));
		assertEquals("N", new Status("N").toString());
		assertEquals("-", new Status("-").toString());
		assertEquals(3, ThreadingUtils.getMaxCount("news", board.board, counts));
		assertEquals(3, ThreadingUtils.getMaxCount("kept", board.board, counts));
		assertEquals(3, ThreadingUtils.getFolderMax(counts, "kept"));
		ThreadingUtils.increaseFolderNewCount(board.board, counts, "kept", 1);
		assertEquals(1, ThreadingUtils.getFolderNewCount(board.board, counts, "kept"));
		// A folder with no count reduced by 1 gives -1: counts may go below zero.
		ThreadingUtils.reduceFolderNewCount(board.board, counts, "none", 1);
		assertEquals(-1, ThreadingUtils.getFolderNewCount(board.board, counts, "none"));

		// mail that comes after the board was read is on it at the next look
		forum.sendMessage(message("news@boards.local", "late news", null), "text/plain");
		// The new mail shows without rebuilding the board and becomes number 4; the new count is
		// 3, first topic, second topic and late news, since only the reply is marked in table.
		assertEquals(4, board.getMessageCount());
		assertEquals("late news", ((ViewedMessage)board.getByName("4")).getSubject());
		assertEquals(3, board.getNewMessageCount());
	}

	@Test
	public void readCommandAndMessageUtils() throws Exception
	{
		forum.sendMessage(message("readme@boards.local", "readable", null), "text/plain");
		god.newobj("quaberix.forum.GrendelBoard", "/world/boards", "readme");
		TestServer.Client c = TestServer.login("reader", "p");
		// read takes a message number and a board name; its output shows the headers, then the
		// body.
		c.send("read 1 readme");
		String out = c.expect("Body of readable");
		assertTrue(out, out.contains("Subject: readable"));
		assertTrue(out, out.contains("Sender:  ann@example.org"));
		// The path form with .. is expected to print no message, which the marker round trip
		// checks.
		c.send("read 1 ../boards/readme");
		c.send("marker");
		assertFalse(c.expect("Unknown command: marker").contains("Subject"));
		c.close();

		MimeMessage m = message("x@y", "numbered", null);
		m.setHeader("Message-ID", "board-42");
		// An id like board-42 gives 42; an angle-bracket id or none at all gives 0.
		assertEquals(42, MessageUtils.getMessageNumber(m));
		m.setHeader("Message-ID", "<plain@example.org>");
		assertEquals(0, MessageUtils.getMessageNumber(m));
		m.removeHeader("Message-ID");
		assertEquals(0, MessageUtils.getMessageNumber(m));
		assertEquals("ann@example.org", MessageUtils.getSender(m));
	}

	@Test
	public void mboxLoggerBotLogsAChannelAsAMessage() throws Exception
	{
		TestServer.Client speaker = TestServer.login("speaker", "p");
		// The room name starts with #; its log file drops it, as chan-log.
		god.newobj("quaberix.extra.GenericRoom", "/world/public", "#chan");
		god.newobj("quaberix.forum.MboxLoggerBot", "/world/public/#chan", "logbot");
		god.move("db/speaker", "public/#chan");
		// a log that cannot be made yet is made at a later line
		TestServer.write("maildir-blocked", "");
		forum.setMailDir("maildir-blocked");
		speaker.send("say lost words");
		speaker.send("marker");
		speaker.expect("Unknown command: marker");
		// a forum no mail has come to yet
		TestServer.delete(new File("maildir-log"));
		forum.setMailDir("maildir-log");
		String log = "";
		try
		{
			speaker.send("say logged words");
			// The bot may write after the say is handled, so the file is polled for up to ten
			// seconds.
			for (long end = System.currentTimeMillis() + 10000; !log.contains("logged words") && System.currentTimeMillis() < end;)
				log = TestServer.read("maildir-log/boards/chan-log");
		}
		finally
		{
			// Restored in finally so the other tests keep writing to maildir-test.
			forum.setMailDir("maildir-test");
		}
		// an mbox message from its first line, dated in 24-hour time as its From line
		assertTrue(log, log.startsWith("From logbot@chatlog.example "));
		// Field 5 of the From line is the time, after From, the address, weekday, month and day;
		// the Date header must carry the same HH:MM:SS.
		String time = log.substring(0, log.indexOf('\n')).split(" ")[5];
		assertTrue(log, log.matches("(?s).*\nDate: [^\n]* " + time + " .*"));
		assertTrue(log, log.contains("To: chan@chatlog.example"));
		assertTrue(log, log.matches("(?s).*\\[\\d\\d:\\d\\d:\\d\\d\\] logged words.*"));
		speaker.close();
	}
}
