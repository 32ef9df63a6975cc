/*
 * Stand-in for the org.thalassocracy.irc client library (served by no registry), written from
 * the calls of quaberix.extra's IRC rooms: an IRC client over a socket that registers, answers
 * PING, joins, parts and talks on channels, lists a channel's users from WHO replies and turns
 * the server's lines into events.
 *
 * IrcJoinEvent: a JOIN on a channel.
 */
package org.thalassocracy.irc;

public class IrcJoinEvent extends IrcEvent
{
	public String channel;
}
