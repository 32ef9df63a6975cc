/*
 * A plain room that relays speech and emotes among its IUser children. say and emote first echo to
 * the speaker, then pass the line to every other user child. A speaker that is not an IUser gets
 * no echo, but the line is still passed on.
 */
package quaberix.extra;

import java.util.Iterator;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.user.IUser;

public class GenericRoom extends GenericContainer implements Room {

    public GenericRoom() {
        this("");
    }

    public GenericRoom(String name) {
        super(name);
    }

    public void say(Container player, String args) {

        if (debug) {
            System.out.println("say: " + player + " " + args);
        }

        try {
            IUser user = (IUser) player;

            if (debug) {
                System.out.println("Invoking user say");
            }
            // The speaker hears its own words through the two-argument tell, while the others get
            // the three-argument form, which also names this room.
            user.tell(player, args);
        } catch (ClassCastException e) {
            if (debug) {
                System.out.println("Sayer is not a user!");
            }
        }

        announce(player, args);
    }

    public void emote(Container player, String args) {
        if (debug) {
            System.out.println("emote: " + player + " " + args);
        }

        try {
            IUser user = (IUser) player;

            if (debug) {
                System.out.println("Invoking user emote");
            }
            user.tell(user.getName() + " " + args);
        } catch (ClassCastException e) {
            if (debug) {
                System.out.println("Emoter is not a user!");
            }
        }

        // The emote text is prefixed with the player's name, for example "Bob waves" for args
        // "waves".
        announce(player, player.getName() + " " + args);
    }

    public void announce(Container player, String args) {
        Container next;
        IUser user;

        for (Iterator iterator = iterator(); iterator.hasNext();) {
            try {
                next = (Container) iterator.next();

                {
                    // Every child, user or not, is logged to standard error before the cast.
                    System.err.println(player.getName() + " -> " + this.getName() + "." + next.getName() + " \"" + args + "\"");
                    user = null;
                    user = (IUser) next;
                    // equals excludes the speaker, so it hears the line only through its own echo.
                    if ((user != null)
                            && !user.equals(player)) {
                        user.tell(player, this, args);
                    }
                }
            } catch (Exception e) {
                // Any failure for one child, including a child that is not an IUser, is printed
                // and the loop goes on to the next.
                e.printStackTrace();
                continue;
            }
        }
    }
}
