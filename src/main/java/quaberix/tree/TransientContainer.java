package quaberix.tree;

/**
** This base class extends the functionality of GenericContainer, making its
** contents transient.  This may be useful if your Container stores mostly
** cached data that can be recreated on-demand.
**/
public class TransientContainer extends GenericContainer {

    public TransientContainer() {
        // An empty name is the default for an unnamed container.
        this("");
    }

    public TransientContainer(String name) {
        super(name);
    }

    /**
    ** This is unimplemented, so the tree under this container will not be
    ** persisted to disk.
    **/
    public void persistSelf() {
    }
}
