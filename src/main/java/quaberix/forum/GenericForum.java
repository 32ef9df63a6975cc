/*
 * Holds the forum's title, description, admin user and mail settings, and routes outgoing mail
 * either into a local board folder or out over SMTP. sendMessage picks the route from the
 * local-delivery flag. When the flag is set, every message goes to smtpSend. Otherwise directSend
 * handles each recipient on its own: it appends the message to a board folder under the world tree
 * when the recipient's host equals the configured mail host, and relays it by SMTP otherwise. The
 * mail session is created on first use and reused after that, and the world container is looked up
 * from the main database when the object is built. mboxifyMessage, generateFromLine and
 * writeMessage prepare a message and append it to a file in mbox form.
 */
package quaberix.forum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.extra.Descriptive;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.util.StringUtils;

/**
 * An entry-point for the forum. Contains access to announcements and such.
 *
 * @see		quaberix.tree.Container
 * @see		quaberix.tree.GenericContainer
 * @see		quaberix.forum.Forum
 */
public class GenericForum extends GenericContainer implements Forum, Descriptive {

    /**
     * The title for this server.
     */
    String title;

    /**
     * The description for this server.
     */
    String description;

    /**
     * Host part compared with each recipient address in directSend; a recipient at exactly this
     * host is delivered to a local board folder instead of being relayed.
     */
    String mailHost;

    String mailDir;
    /**
     * Stays null until getMailSession first builds it.
     */
    javax.mail.Session session;

    /**
     * The transport object used to send email over SMTP.
     */
    Transport transport;

    /**
     * If this is true, we can just send mail to the local host and
     * the smtp server will know what to do with the mail.
     */
    boolean smtp;
    /**
     * Set only by setAdmin from the world/db path; null until then.
     */
    User admin;

    /**
     * The world.
     */
    Container world;

    public GenericForum() {
        this("Forum");
    }

    public GenericForum(String name) {
        super(name);
        try {
            // If the lookup fails, the stack trace is printed and world stays null.
            world = (Container) Database.main.root.resolve("world");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFortune() {
        // Returns a fixed string; the br tags split it into three lines when it is rendered as
        // HTML.
        return "you may notice certain things before you die.<br>mail them to me should they cause<br>your algebra to fail.";
    }

    public User getAdmin() {
        return admin;
    }

    public void setAdmin(String name) throws BadPathException {
        // The name is appended to world/db/ as given; a path that does not resolve throws
        // BadPathException and leaves admin unchanged, and a resolved object that is not a User
        // throws ClassCastException.
        admin = (User) Database.main.root.resolve("world/db/" + name);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newDescription) {
        description = newDescription;
    }

    public String getMailHost() {
        return mailHost;
    }

    public void setMailHost(String newMailHost) {
        mailHost = newMailHost;
    }

    public javax.mail.Session getMailSession() {
        // The session is built only once, with 8-bit MIME allowed for SMTP, and the same instance
        // is returned on every later call.
        if (session == null) {
            java.util.Properties props = new java.util.Properties();
            props.put("mail.smtp.allow8bitmime", "true");
            session = javax.mail.Session.getInstance(props);
        }
        return session;
    }

    public boolean getLocalSmtpDelivery() {
        return smtp;
    }

    public void setLocalSmtpDelivery(boolean newSmtp) {
        smtp = newSmtp;
    }

    /**
     * Boolean.valueOf gives true only for true in any letter case, so yes, null or any other text
     * turns local delivery off.
     */
    public void setLocalSmtpDelivery(String newSmtp) {
        setLocalSmtpDelivery(
                Boolean.valueOf(newSmtp).booleanValue());
    }

    public String getMailDir() {
        return mailDir;
    }

    public void setMailDir(String newMailDir) {
        mailDir = newMailDir;
    }

    public void sendMessage(
            MimeMessage m,
            String type) throws Exception {
        // The type argument matters only on the direct route, where it is passed on unchanged.
        if (smtp) {
            smtpSend(m);
        } else {
            directSend(m, type);
        }
    }

    public void smtpSend(Message m) throws
            NoSuchProviderException,
            IOException,
            MessagingException {
        if (transport == null) {
            transport = getMailSession().getTransport("smtp");
        }
        // Transport.send is static and sends the message to all of its current recipients.
        Transport.send(m);
    }

    public void directSend(
            MimeMessage m,
            String type)
            throws IOException, MessagingException {
        // getAllRecipients covers To, Cc and Bcc together, so a message is delivered or sent once
        // per recipient.
        Address[] addrs = m.getAllRecipients();
        for (int i = 0; i < addrs.length; i++) {
            InternetAddress ia = (InternetAddress) addrs[i];
            String s = ia.getAddress();

            // For an address of the form board@host, part 0 is taken as the board name and part 1
            // as the host.
            List parts = StringUtils.split(s, "@");
            String boardName = (String) parts.get(0);
            String host = (String) parts.get(1);
            // Only an exact, case-sensitive match counts as local.
            if (host.equals(mailHost)) {
                // unfortunately we have to hardcode this
                MailFolder folder = null;
                try {
                    // Boards are looked up under the fixed /world/mail/grendel/ path; a missing
                    // board becomes a MessagingException naming it, which also ends the loop
                    // before any later recipients are handled.
                    folder = (MailFolder) world.
                            resolve(
                                    "/world/mail/grendel/" +
                                    boardName);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MessagingException("No board " + boardName, e);
                }
                Folder f = folder.getFolder();
                f.appendMessages(new Message[] { m });
            } else {
                // Before relaying, the message is narrowed to this one recipient: To becomes this
                // address and Cc and Bcc are emptied. This changes the message itself, but the
                // loop keeps using the addrs array it read first.
                m.setRecipients(
                        Message.RecipientType.TO,
                        new Address[] { ia });
                m.setRecipients(Message.RecipientType.CC, new Address[0]);
                m.setRecipients(Message.RecipientType.BCC, new Address[0]);
                smtpSend(m);
            }
        }
    }

    protected void mboxifyMessage(
            MimeMessage m,
            String type)
            throws IOException, MessagingException {
        // The body is read line by line, and any line longer than three characters that starts
        // with zero or more > followed by From gets one more > in front, so it cannot be taken for
        // an mbox separator; e.g. From here becomes >From here and >From x becomes >>From x.
        InputStream is = m.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        Vector lines = new Vector();
        String line = br.readLine();
        while (line != null) {
            if (line.length() > 3 &&
                    Pattern.matches("^[>]*From.*",
                            line.subSequence(0, line.length()))) {
                System.out.println(line + " matches");
                line = ">" + line;
            } else {
                System.out.println(line + " doesn't match");
            }
            lines.add(line);
            line = br.readLine();
        }
        // readLine strips line endings, so the rejoined body uses bare LF throughout, and it
        // replaces the old content with the given type.
        m.setContent(StringUtils.join(lines, "\n"), type);
    }

    protected String generateFromLine(MimeMessage m)
            throws IOException, MessagingException {
        // Only the first From address and the sent date are used; the line is From, the address,
        // then weekday, month, day, 24-hour time and four-digit year in the default locale and
        // time zone, ending in a newline.
        Address[] addrs = m.getFrom();
        String from = ((InternetAddress) addrs[0]).getAddress();
        String fromLine = "From " + from;
        Date date = m.getSentDate();
        DateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
        fromLine = fromLine + " " + format.format(date) + "\n";
        return fromLine;
    }

    /**
     * Appends the From line, the message and a closing newline to the end of the file. Being
     * static and synchronized, calls are serialized on the class, so two writers in this process
     * cannot interleave their output. Every write passes through NoCarriageReturnOutputStream
     * before it reaches the file.
     */
    public static synchronized void writeMessage(
            MimeMessage m,
            String fromLine,
            File f) throws IOException, MessagingException {
        OutputStream out = new FileOutputStream(f, true);
        out = new NoCarriageReturnOutputStream(out);
        out.write(fromLine.getBytes());
        m.writeTo(out);
        out.write("\n".getBytes());
        out.close();
    }

}
