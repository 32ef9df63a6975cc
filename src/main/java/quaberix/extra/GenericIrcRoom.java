/*
 * Joins a room in the container tree to the IRC channel that has the room's name. Each local user
 * who enters gets an IrcClient, kept in the server-wide clients map, and joins the channel. The
 * first connection becomes the single listener whose IRC events are turned into text for local
 * users, and the first channel is the one ChannelContainer reads members from. Name lookups check
 * local entries before mirrored channel members. When the owner of the room channel leaves, the
 * channel passes to a remaining user; if that leaver's connection was the listener, the listener
 * moves to the new owner's connection.
 */
package quaberix.extra;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import quaberix.BadPathException;
import quaberix.tree.Container;
import quaberix.tree.ContainerListener;
import quaberix.tree.GenericContainer;
import quaberix.tree.MergedContainer;
import quaberix.user.IUser;

import org.thalassocracy.irc.IrcChannel;
import org.thalassocracy.irc.IrcClient;
import org.thalassocracy.irc.IrcCtcpActionEvent;
import org.thalassocracy.irc.IrcCtcplessPrivmsgEvent;
import org.thalassocracy.irc.IrcEvent;
import org.thalassocracy.irc.IrcEventListener;
import org.thalassocracy.irc.IrcJoinEvent;
import org.thalassocracy.irc.IrcKickEvent;
import org.thalassocracy.irc.IrcPartEvent;
import org.thalassocracy.irc.IrcQuitEvent;

public class GenericIrcRoom extends MergedContainer
        implements IRCRoom, IrcEventListener, Navigable, Descriptive, ContainerListener {

    public static boolean debug = false;
    /**
     * Supplied by IrcServer and shared by all of its rooms, so a user keeps one connection while
     * moving between channels of that server. Keyed by the user object.
     */
    Map userToClient;
    /**
     * The channel each local user joined in this room; ircToUser is the reverse view and is
     * updated together with it on join and part.
     */
    Map userToIrc = new Hashtable();
    Map ircToUser = new Hashtable();
    Map ircPeople = new Hashtable();
    /**
     * The one connection whose events this room handles; null until the first user enters and
     * after the last listener leaves.
     */
    IrcClient client = null;
    /**
     * Channel whose member list channelContainer shows; always a value from userToIrc, or null.
     */
    IrcChannel roomChannel = null;
    String server;
    Thread t;
    Map exits = new Hashtable();
    /**
     * Core of the merged container, holding mirrored channel members. overflow holds local
     * entries, and its listener calls drive enterEvent and exitEvent.
     */
    ChannelContainer channelContainer;
    Container overflow;

    public GenericIrcRoom() {
        this("irc-room");
    }

    /**
     * Leaves server, userToClient, channelContainer and overflow unset; only the three-argument
     * constructor connects the room to IRC.
     */
    public GenericIrcRoom(String name) {
        super(name, null, new GenericContainer("overflow"));
    }

    public GenericIrcRoom(String server, Map clients, String name) {
        super(name, new ChannelContainer(name), new GenericContainer("overflow"));

        // Typed references to the two halves passed to super, for direct lookups and for marking
        // the member list stale.
        channelContainer = (ChannelContainer) this.getCore();
        overflow = this.getOverflow();

        // Registers the room as a listener on overflow, so local entries arriving or leaving reach
        // enterEvent and exitEvent.
        overflow.addContainerListener(this);

        this.server = server;
        userToClient = clients;
    }

    public IrcClient getClientForUser(Container user) {
        return (IrcClient) userToClient.get(user);
    }

    /**
     * Local entries are looked up before the channel's users, so a local user's name is that
     * user and not its IRC mirror.
     */
    public Object getByName(String name) throws BadPathException {
        try {
            return overflow.getByName(name);
        } catch (BadPathException e) {
            return channelContainer.getByName(name);
        }
    }

    /**
     * Uses separate instanceof checks rather than else-if, so an event matching several types is
     * handled once for each. The cast picks the overload at compile time.
     */
    public void handleEvent(IrcEvent event) {
        if (debug) {
            System.out.println("Event! " + event);
        }

        if (event instanceof IrcCtcplessPrivmsgEvent) {
            this.handleEvent((IrcCtcplessPrivmsgEvent) event);
        }
        if (event instanceof IrcCtcpActionEvent) {
            this.handleEvent((IrcCtcpActionEvent) event);
        }
        if (event instanceof IrcPartEvent) {
            this.handleEvent((IrcPartEvent) event);
        }
        if (event instanceof IrcJoinEvent) {
            this.handleEvent((IrcJoinEvent) event);
        }
        if (event instanceof IrcQuitEvent) {
            this.handleEvent((IrcQuitEvent) event);
        }
        if (event instanceof IrcKickEvent) {
            this.handleEvent((IrcKickEvent) event);
        }
    }

    public void handleEvent(IrcCtcplessPrivmsgEvent event) {
        // Channel messages name the room as their target. Any other target is treated as a private
        // message to a local user, looked up by nickname.
        if (event.msgtarget.equals(getName())) {
            event.sender = debang(event.sender);

            Container sayer = null;

            try {
                sayer = (Container) getByName(event.sender);
            } catch (BadPathException e) {
                sayer = null;
            }

            if (sayer == null) {
                // A sender with no entry here still reaches local users, who are then excluded by
                // name instead of by identity.
                this.announce(event.sender, "<" + event.sender + "> " + event.message);
            } else {
                this.announce(sayer, "<" + event.sender + "> " + event.message);
            }
        } else {
            IUser user = null;
            IrcUser sender = null;

            try {
                // Both ends are resolved by nickname. A failed lookup, or a sender that is not an
                // IrcUser, is printed and the message is dropped.
                user = (IUser) resolve(debang(event.msgtarget));
                sender = (IrcUser) resolve(debang(event.sender));
            } catch (Exception e) {
                e.printStackTrace();

                return;
            }

            user.whisper(sender, event.message);
        }
    }

    public void handleEvent(IrcCtcpActionEvent event) {
        // Only actions sent to this channel are shown, as "nick action"; private actions are
        // ignored.
        if (event.msgtarget.equals(getName())) {
            event.sender = debang(event.sender);

            Container sayer = null;

            try {
                sayer = (Container) getByName(event.sender);
            } catch (BadPathException e) {
                sayer = null;
            }

            if (sayer == null) {
                this.announce(event.sender, event.sender + " " + event.message);
            } else {
                this.announce(sayer, event.sender + " " + event.message);
            }
        }
    }

    public void handleEvent(IrcPartEvent event) {
        event.sender = debang(event.sender);

        // The line goes out only for parts of this channel, but any part the listening connection
        // sees marks the member list stale.
        if (event.channel.equals(getName())) {
            this.tellAllBut(event.sender, event.sender + " goes to get some more tea.");
        }

        channelContainer.setDirty(true);
    }

    public void handleEvent(IrcQuitEvent event) {
        event.sender = debang(event.sender);

        // Quits carry no channel, so every quit the listening connection sees is announced in this
        // room.
        this.tellAllBut(event.sender, event.sender + " suddenly falls through the floor.");

        channelContainer.setDirty(true);
    }

    public void handleEvent(IrcKickEvent event) {
        event.sender = debang(event.sender);

        if (event.channel.equals(getName())) {
            this.tellAllBut(event.sender, event.sender + " is consumed by a giant carnivorous plant.");
        }

        channelContainer.setDirty(true);
    }

    public void handleEvent(IrcJoinEvent event) {
        event.sender = debang(event.sender);

        if (event.channel.equals(getName())) {
            this.tellAllBut(event.sender, event.sender + " meanders in with a steaming cup of Earl Grey.");
        }

        channelContainer.setDirty(true);
    }

    // Strips the "!user@host" part from an IRC prefix, leaving the nickname
    private String debang(String text) {
        // For example, "nick!u@h" gives i = 4 and returns "nick"; a name without '!' comes back
        // unchanged.
        int i = text.indexOf('!');

        if (i == -1) {
            return text;
        }
        return text.substring(0, i);
    }

    /**
     * name becomes the entry's IRC nickname, user name and real name.
     */
    public void enterEvent(String name, Object object) {
        if (debug) {
            System.out.println("Entry!");
            System.out.println("enterfunc: " + name);
        }

        // A user who already holds a connection from another room of the same server reuses it
        // instead of opening a second one.
        IrcClient newclient = (IrcClient) userToClient.get(object);

        if (newclient == null) {
            if (debug) {
                System.out.println("new client for " + name + "!");
            }
            try {
                if (debug) {
                    System.out.println("location: " + getParentContainer());
                }
                // Connects to this room's server on fixed port 6667.
                newclient = new IrcClient(server, 6667, name, name, name);
                userToClient.put(object, newclient);
            } catch (Exception e) {
                // without a connection the entry stays in the room, off the channel
                e.printStackTrace();
                return;
            }
        }

        // Only the first connection listens, so each channel event is handled once even though
        // several local users sit in the same channel.
        if (client == null) {
            client = newclient;
            client.addEventListener(this);
        }

        IrcChannel newchannel = (IrcChannel) userToIrc.get(object);

        if (newchannel == null) {
            if (debug) {
                System.out.println("new channel for " + name + "!");
            }
            // The channel takes the room's own name, which is also what incoming events are
            // matched against.
            newchannel = new IrcChannel(newclient.irc, getName());
            try {
                newchannel.join();
                // The maps are filled only after a successful join, so after a failed join the
                // next enterEvent for the same user tries again.
                userToIrc.put(object, newchannel);
                ircToUser.put(newchannel, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (roomChannel == null) {
            roomChannel = newchannel;
            this.channelContainer.setChannel(roomChannel);
        }

        if (debug) {
            System.out.println("Entered");
        }
    }

    /**
     * Undoes enterEvent for one leaving entry: parts its channel, then hands roomChannel, and the
     * listener if the leaver held it, to a user still mapped.
     */
    public void exitEvent(Object obj) {
        IrcChannel channel = (IrcChannel) userToIrc.get(obj);

        if (channel != null) {
            try {
                channel.part();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ircToUser.remove(channel);
        }
        userToIrc.remove(obj);
        Object owner = null;
        if (channel != null && channel.equals(roomChannel)) {
            // The new owner is whichever user the Hashtable iterator yields first; no particular
            // order is kept.
            Iterator iterator = userToIrc.keySet().iterator();
            if (iterator.hasNext()) {
                owner = iterator.next();
                roomChannel = (IrcChannel) userToIrc.get(owner);
                this.channelContainer.setChannel(roomChannel);
            } else {
                roomChannel = null;
                this.channelContainer.setChannel(null);
            }
        }

        // The leaving user's connection stays in userToClient, so other rooms of the server can
        // reuse it.
        if (client == null) {
            return;
        }
        IrcClient cl = (IrcClient) userToClient.get(obj);
        if (cl == null) {
            return;
        }
        // Only the listening connection needs handing over; a non-listening leaver's connection
        // was never registered with this room.
        if (cl.equals(client)) {
            cl.removeEventListener(this);
            // The replacement is the connection of the new channel owner, if one is left.
            client = owner == null ? null : (IrcClient) userToClient.get(owner);
            if (client != null) {
                client.addEventListener(this);
            }
        }
    }

    public void say(Container player, String args) {
        try {
            IUser user = (IUser) player;

            // Other local users hear this through IRC events on the listening connection, except
            // from the listening connection itself, whose own lines IRC does not echo.
            user.tell("You say, \"" + args + "\"");
            // Example: if A's connection is the listener, A's line is announced here directly,
            // while B's line comes back from IRC as a channel message and handleEvent announces
            // it.
            if (getClientForUser(user) == client) {
                announce(user, "<" + user.getName() + "> " + args);
            }

            IrcChannel channel = (IrcChannel) userToIrc.get(user);

            if (channel == null) {
                System.out.println("User not on a channel!");
            } else {
                try {
                    channel.privmsg(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassCastException e) {
            if (debug) {
                System.out.println("Sayer is not a user!");
            }
        }
    }

    /**
     * Follows the same path as say, but sends a CTCP ACTION, which reaches other local users as an
     * IrcCtcpActionEvent.
     */
    public void emote(Container player, String args) {
        try {
            IUser user = (IUser) player;

            user.tell(user.getName() + " " + args);
            if (getClientForUser(user) == client) {
                announce(user, user.getName() + " " + args);
            }

            IrcChannel channel = (IrcChannel) userToIrc.get(user);

            if (channel == null) {
                System.out.println("User not on a channel!");
            } else {
                try {
                    channel.ctcpAction(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassCastException e) {
            if (debug) {
                System.out.println("Sayer is not a user!");
            }
        }
    }

    /**
     * Tells every IUser child except the player, matched by identity; children that are not users
     * are skipped.
     */
    public void announce(Container player, String args) {
        System.err.println("GenericIrcRoom.announce()");
        Iterator iterator = iterator();

        while (iterator.hasNext()) {
            Container mo = (Container) iterator.next();
            IUser user = null;
            try {
                user = (IUser) mo;
                if (user == player) {
                    continue;
                }
                user.tell(args);
            } catch (ClassCastException e) {
                continue;
            }
        }
    }

    /**
     * Name-based variant for speakers known only by nickname. Any exception from a child, not only
     * a failed cast, skips that child.
     */
    public void announce(String player, String args) {
        System.err.println("GenericIrcRoom.announce2");
        Iterator iterator = iterator();

        while (iterator.hasNext()) {
            Container mo = (Container) iterator.next();
            IUser user = null;
            try {
                user = (IUser) mo;
                if (!user.getName().equals(player)) {
                    user.tell(args);
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Each call starts a new Teller thread, so the caller returns without waiting for delivery,
     * and lines from separate calls may arrive in either order.
     */
    public void tellAllBut(String player, String args) {
        System.err.println("GenericIrcRoom.tellAllBut()");
        Thread thread = new Teller(player, args, this);

        thread.start();
    }

    /**
     * Stores the caller's map itself, so later setExit calls write into that same map.
     */
    public void setExits(Map exitMap) {
        exits = exitMap;
    }

    public Map getExits() {
        return exits;
    }

    public void setExit(String name, Container dest) {
        exits.put(name, dest);
    }

    public Container getExit(String name) {
        return (Container) exits.get(name);
    }

    /**
     * Title and description are stored as the properties "title" and "description", so property
     * access reads and changes the same values.
     */
    public String getTitle() {
        return (String) this.getProperty("title");
    }

    public String getDescription() {
        return (String) this.getProperty("description");
    }

    public void setTitle(String title) {
        this.setProperty("title", title);
    }

    public void setDescription(String desc) {
        this.setProperty("description", desc);
    }
}
