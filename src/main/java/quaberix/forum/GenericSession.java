package quaberix.forum;

import quaberix.tree.GenericContainer;

/**
 * Contains a session id and the username it belongs to.
 *
 * @see		quaberix.tree.GenericContainer
 * @see		quaberix.forum.Session
 */
public class GenericSession extends GenericContainer implements Session {
    // The short name and id of this session.
    private String username;
    private String id;

    public GenericSession() {
        this("");
    }

    /**
     * The username defaults to the empty string.
     */
    public GenericSession(String id) {
        this(id, "");
    }

    /**
     * Constructs a GenericSession with an id and a username.
     *
     * @param	id	An ID for this session, also used as its name.
     * @param	user The username that matches this session.
     */
    public GenericSession(String id, String user) {
        // The id becomes the container name, so the session can be found as a child under its id.
        super(id);
        username = user;
    }

    public String getUsername() {
        return username;
    }
}
