package quaberix.tree;

/**
** A PropertyListener is an object that receives notice of property changes
** in the node it is registered with.
**/
public interface PropertyListener {
    /**
     * Called when a property is given a value.
     */
    public void setEvent(String name, Object value);
    /**
     * Called when a property is removed.
     */
    public void removeEvent(String name);
}
