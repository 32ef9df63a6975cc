/*
 * Stand-in for the org.thalassocracy.irc client library (served by no registry), written from
 * the calls of quaberix.extra's IRC rooms: an IRC client over a socket that registers, answers
 * PING, joins, parts and talks on channels, lists a channel's users from WHO replies and turns
 * the server's lines into events.
 *
 * IrcChannel: a channel as one client is on it.
 */
package org.thalassocracy.irc;

import java.util.List;

public class IrcChannel
{
	IrcClient irc;
	String name;

	public IrcChannel(IrcClient irc, String name)
	{
		this.irc = irc;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Joins and waits until the server has listed the channel's names. */
	public void join() throws Exception
	{
		irc.call("JOIN " + name, " 366 ");
	}

	public void part() throws Exception
	{
		irc.send("PART " + name);
	}

	public void privmsg(String text) throws Exception
	{
		irc.privmsg(name, text);
	}

	public void ctcpAction(String text) throws Exception
	{
		irc.privmsg(name, "\u0001ACTION " + text + "\u0001");
	}

	/** The channel's users, each [username, hostname, nickname, realname], from WHO. */
	public List getUsers() throws Exception
	{
		return irc.who(name);
	}
}
