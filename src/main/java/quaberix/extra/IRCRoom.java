/*
 * A room that can also report which IRC connection a given user holds.
 */
package quaberix.extra;

import quaberix.tree.Container;

import org.thalassocracy.irc.IrcClient;

public interface IRCRoom extends Room {

    public IrcClient getClientForUser(Container user);
}
