package quaberix.tree;

import java.util.Iterator;

/**
** A PropertyHolder is an object which holds a group of (name, value) pairs and
** fires an event on the PropertyListener interface when they change.
**/
public interface PropertyHolder {
    public Iterator propertyNames();

    /**
     * Returns null when the property is unset; callers in the display widget rely on that null to
     * fall through to another key.
     */
    public Object getProperty(String name);
    /**
     * Returns def instead of null when the property is unset.
     */
    public Object getProperty(String name, Object def);

    public void setProperty(Nameable prop);
    public void setProperty(String name, Object value);

    public void addPropertyListener(PropertyListener prop);
    public void removePropertyListener(PropertyListener prop);
}
