/*
 * Contract for a named tree node that also holds properties. Entries are looked up by name or by
 * '/'-separated path and created from reflective constructors. They move between containers with
 * parent links kept consistent, are watched by listeners and can be persisted. GenericContainer
 * implements it.
 */
package quaberix.tree;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import quaberix.BadPathException;

public interface Container extends Nameable, PropertyHolder
{
	public void dumpContents();
	public void slim();
	public String getPathFrom(Container parent);
	/**
	 * Receives the container to save; GenericContainer passes it up its parent chain.
	 */
	public void persist(Container disporter);
	public int size();
	public void setOpen(boolean open);
	public boolean getOpen();
	public Object getByName(String name) throws BadPathException;
	public void persistSelf();
	public boolean isEmpty();
	public void refresh();
	public boolean contains(Object obj);
	public Iterator iterator();
	public Iterator keys();
	public void clear();
	/**
	 * Asked before a move; GenericContainer refuses only itself.
	 */
	public boolean requestAcceptance(Object obj);
	public Object create(String path, String name, String classpath) throws Exception;
	public Object create(String name, String classpath) throws Exception;
	public Object create(String path, Constructor cons, Object[] paramz) throws BadPathException, 
											InstantiationException, IllegalAccessException, InvocationTargetException;
	public String getAbsolutePath();
	public Object resolve(String path) throws BadPathException;
	public Container getParentContainer();
	/**
	 * GenericContainer throws when a node that already has a parent is given another parent that
	 * does not yet hold it.
	 */
	public void setParentContainer(Container c) throws InconsistentGraphException;
	public void removeByName(String name);
	public void remove(Object obj);
	public void remove();
	public void add(String name, Object o) throws InconsistentGraphException;
	public void add(Object obj) throws InconsistentGraphException;
	public void addContainerListener(ContainerListener listener);
	public void removeContainerListener(ContainerListener listener);
	public void move(Container obj) throws InconsistentGraphException;
	public void move(Container old, Object obj) throws InconsistentGraphException;
}
