/*
 * Mirrors the user list of an IRC channel as child containers, one per channel member, each named
 * by its nickname. The list is rebuilt lazily: refresh does nothing until the dirty flag is set,
 * either by assigning a different channel or by setDirty. refresh does not clear the flag itself;
 * only setDirty(false) does.
 */
package quaberix.extra;

import java.util.Iterator;
import java.util.List;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

import org.thalassocracy.irc.IrcChannel;

public class ChannelContainer extends GenericContainer {

    IrcChannel roomChannel = null;
    boolean dirty = true;

    public ChannelContainer() {
        this("channel");
    }

    public ChannelContainer(String name) {
        super(name);
    }

    public void setChannel(IrcChannel channel) {
        if (channel != roomChannel) {
            roomChannel = channel;
            dirty = true;
        }
    }

    public void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    /**
     * Synchronized so that two refreshes cannot interleave their clear and re-create steps on the
     * same children.
     */
    public synchronized void refresh() {
        if (!dirty) {
            return;
        }

        List users = null;

        if (debug) {
            System.out.println(roomChannel);
        }

        if (debug) {
            if (roomChannel != null) {
                System.out.println(roomChannel.getName());
            }
        }
        if (roomChannel != null) {
            try {
                users = roomChannel.getUsers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("got users");
            if (users == null) {
                return;
            }
            // clear runs only after a non-null list arrives, so a failed fetch keeps the previous
            // children.
            clear();
            Iterator iterator = users.iterator();
            while (iterator.hasNext()) {
                // Each entry is a list of at least four strings, in the order username, hostname,
                // nickname, realname.
                List fields = (List) iterator.next();
                String username = (String) fields.get(0);
                String hostname = (String) fields.get(1);
                String nickname = (String) fields.get(2);
                String realname = (String) fields.get(3);
                Container c;

                try {
                    // Asks create for a quaberix.extra.IrcUser named by the nickname. A failure
                    // for one user is printed and the loop goes on to the next.
                    c = (Container) this.create(nickname, "quaberix.extra.IrcUser");
                    c.setProperty("username", username);
                    c.setProperty("hostname", hostname);
                    c.setProperty("nickname", nickname);
                    c.setProperty("realname", realname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
