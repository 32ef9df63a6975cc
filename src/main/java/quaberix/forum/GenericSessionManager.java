/*
 * Stores sessions as child containers, each built from an id and a username and named by its id.
 * If moving a new session in fails, the stack trace is printed and the session is dropped.
 */
package quaberix.forum;

import quaberix.tree.GenericContainer;

/**
 * Keeps sessions as children of this container.
 * 
 * @see		quaberix.tree.GenericContainer
 * @see		quaberix.forum.SessionManager
 */
public class GenericSessionManager extends GenericContainer implements SessionManager {
    public GenericSessionManager() {
        this("");
    }

    public GenericSessionManager(String name) {
        super(name);
    }

    public void addSession(String sessionId, String username) {
        Session newSession = new GenericSession(sessionId, username);
        try {
            move(newSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
