package quaberix.tree;

/**
** A Redirect is a named object that has a path associated with it, and
** resolves to this path in quaberix.
**/
public class Redirect extends GenericNameable {

    /**
     * Stored as given; no check is made that it resolves.
     */
    String path;

    /**
    ** Create a new Redirect object, with a name and a path.
    **
    ** @param name the name of the redirect object, used to identify it.
    ** @param path the path resolved by the redirect object.
    **/
    public Redirect(String name, String path) {
        super(name);
        // Goes through setPath so a subclass override also applies at construction.
        setPath(path);
    }

    /**
    ** Set the path resolved by this redirect.
    **
    ** @param path the path to resolve to.
    **/
    public void setPath(String path) {
        this.path = path;
    }

    /**
    ** Return the path resolved by this object.
    **
    ** @return the path of this redirect.
    **/
    public String getPath() {
        return path;
    }
}
