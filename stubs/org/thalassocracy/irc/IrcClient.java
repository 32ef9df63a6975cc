/*
 * Stand-in for the org.thalassocracy.irc client library (served by no registry), written from
 * the calls of quaberix.extra's IRC rooms: an IRC client over a socket that registers, answers
 * PING, joins, parts and talks on channels, lists a channel's users from WHO replies and turns
 * the server's lines into events.
 *
 * IrcClient: one connection; irc is the connection that channels and messages go through.
 */
package org.thalassocracy.irc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

public class IrcClient implements Runnable
{
	public IrcClient irc = this;
	Socket socket;
	OutputStream out;
	BufferedReader in;
	String nick;
	Vector listeners = new Vector();
	Vector events = new Vector();
	/** Lines that a call waits for, and the WHO replies being gathered. */
	String awaited;
	List whoReplies;
	boolean closed;

	/** Connects and registers, waiting for the server's welcome. */
	public IrcClient(String host, int port, String nick, String user, String realname) throws Exception
	{
		this.nick = nick;
		socket = new Socket(host, port);
		out = socket.getOutputStream();
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		Thread reader = new Thread(this, "irc " + nick);
		reader.setDaemon(true);
		synchronized (this)
		{
			awaited = " 001 ";
			reader.start();
			new Dispatcher().start();
			send("NICK " + nick);
			send("USER " + user + " 0 * :" + realname);
			waitFor();
		}
	}

	public void addEventListener(IrcEventListener l)
	{
		listeners.add(l);
	}

	public void removeEventListener(IrcEventListener l)
	{
		listeners.remove(l);
	}

	public void privmsg(String target, String text) throws Exception
	{
		send("PRIVMSG " + target + " :" + text);
	}

	synchronized void send(String line) throws Exception
	{
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
	}

	/** Sends a line and waits for a server line holding the answer. */
	synchronized void call(String line, String answer) throws Exception
	{
		awaited = answer;
		send(line);
		waitFor();
	}

	synchronized List who(String channel) throws Exception
	{
		whoReplies = new Vector();
		call("WHO " + channel, " 315 ");
		List users = whoReplies;
		whoReplies = null;
		return users;
	}

	void waitFor() throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (awaited != null && !closed && System.currentTimeMillis() < end)
			wait(end - System.currentTimeMillis());
		if (awaited != null) throw new Exception("no answer from the IRC server: " + awaited);
	}

	public void run()
	{
		try
		{
			String line;
			while ((line = in.readLine()) != null)
				received(line);
		}
		catch (Exception e)
		{
		}
		synchronized (this)
		{
			closed = true;
			notifyAll();
		}
	}

	void received(String line) throws Exception
	{
		synchronized (this)
		{
			if (awaited != null && line.indexOf(awaited) != -1)
			{
				awaited = null;
				notifyAll();
			}
		}
		if (line.startsWith("PING"))
		{
			send("PONG" + line.substring(4));
			return;
		}
		if (!line.startsWith(":")) return;
		int space = line.indexOf(' ');
		String sender = line.substring(1, space);
		String rest = line.substring(space + 1);
		String trailing = null;
		int colon = rest.indexOf(" :");
		if (colon != -1)
		{
			trailing = rest.substring(colon + 2);
			rest = rest.substring(0, colon);
		}
		String[] words = rest.split(" ");
		String command = words[0];
		IrcEvent event = null;
		if (command.equals("352") && whoReplies != null)
		{
			// me channel user host server nick flags :hops realname
			List user = new Vector();
			user.add(words[3]);
			user.add(words[4]);
			user.add(words[6]);
			user.add(trailing.substring(trailing.indexOf(' ') + 1));
			whoReplies.add(user);
		}
		else if (command.equals("PRIVMSG"))
		{
			if (trailing.startsWith("\u0001ACTION ") && trailing.endsWith("\u0001"))
			{
				IrcCtcpActionEvent e = new IrcCtcpActionEvent();
				e.msgtarget = words[1];
				e.message = trailing.substring(8, trailing.length() - 1);
				event = e;
			}
			else if (!trailing.startsWith("\u0001"))
			{
				IrcCtcplessPrivmsgEvent e = new IrcCtcplessPrivmsgEvent();
				e.msgtarget = words[1];
				e.message = trailing;
				event = e;
			}
		}
		else if (command.equals("JOIN"))
		{
			IrcJoinEvent e = new IrcJoinEvent();
			e.channel = words.length > 1 ? words[1] : trailing;
			event = e;
		}
		else if (command.equals("PART"))
		{
			IrcPartEvent e = new IrcPartEvent();
			e.channel = words[1];
			event = e;
		}
		else if (command.equals("KICK"))
		{
			IrcKickEvent e = new IrcKickEvent();
			e.channel = words[1];
			// a kick is told of the one kicked
			sender = words[2];
			event = e;
		}
		else if (command.equals("QUIT"))
			event = new IrcQuitEvent();
		if (event == null) return;
		event.sender = sender;
		synchronized (events)
		{
			events.add(event);
			events.notifyAll();
		}
	}

	/**
	 * Listeners are told on a thread of their own, so that they may make calls, such as
	 * getUsers, whose answers this client's reader has still to read.
	 */
	class Dispatcher extends Thread
	{
		Dispatcher()
		{
			super("irc events " + nick);
			setDaemon(true);
		}

		public void run()
		{
			while (true)
			{
				IrcEvent event;
				synchronized (events)
				{
					while (events.isEmpty())
					{
						try
						{
							events.wait();
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
					event = (IrcEvent)events.remove(0);
				}
				for (int i = 0; i < listeners.size(); i++)
					try
					{
						((IrcEventListener)listeners.get(i)).handleEvent(event);
					}
					catch (RuntimeException e)
					{
						// one listener's fault does not stop the others' events
						e.printStackTrace();
					}
			}
		}
	}
}
