/*
 * Stand-in for the org.thalassocracy.irc client library (served by no registry), written from
 * the calls of quaberix.extra's IRC rooms: an IRC client over a socket that registers, answers
 * PING, joins, parts and talks on channels, lists a channel's users from WHO replies and turns
 * the server's lines into events.
 *
 * IrcQuitEvent: someone left the server.
 */
package org.thalassocracy.irc;

public class IrcQuitEvent extends IrcEvent
{
}
