/*
 * Implements a tree node that keeps named entries in a map and nameless ones in a list. resolve
 * walks a path one '/'-separated step at a time: each step is fetched with getByName and passed
 * through dereference, so a Redirect stands for its target, and the rest of the path goes to that
 * child. Parent links track membership. A container changing hands leaves its old parent before
 * joining, so setParentContainer accepts the new one. Listeners hear of entries and exits, and
 * persist climbs toward the root.
 */
package quaberix.tree;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.util.StringUtils;

public class GenericContainer extends GenericPropertyHolder implements Nameable, Container
{
	public static boolean debug = false;
	protected boolean open = false;
	/**
	 * Holds the nameless entries; named ones sit in containers, so size, contains, isEmpty and
	 * iteration consult both.
	 */
	protected List objects = new Vector();
	protected transient Container parent;
	/**
	 * Maps a name to its entry. A second entry under the same name replaces the first, and
	 * Hashtable throws NullPointerException on a null name or entry.
	 */
	protected transient Map containers;
	protected transient List containerListeners;
	
	/**
	 * The transient fields are null after Java deserialization, so they are rebuilt here on
	 * demand; that is why most methods call init before touching them.
	 */
	protected void init()
	{
		if (containers == null)
		{
			containers = new Hashtable();
		}
		if (containerListeners == null)
		{
			containerListeners = new Vector();
		}
	}
	
	public GenericContainer()
	{
		init();
	}
	
	public GenericContainer(String name)
	{
		this();
		setName(name);
	}
	
	/**
	 * Only records the parent; this node is not added to that parent's contents.
	 */
	public GenericContainer(Container parent)
	{
		this();
		try
		{
			setParentContainer(parent);
		}
		catch (InconsistentGraphException e)
		{
			e.printStackTrace();
		}
	}
	
	public void dumpContents()
	{
		System.err.println(getName()+":");
		System.err.println("{");
		Iterator i = iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			System.err.println(o+" "+o.getClass());
		}
		System.err.println(")");
		System.err.flush();
	}
	
	public void slim()
	{
		Iterator iterator = iterator();
		while (iterator.hasNext())
		{
			Object o = iterator.next();
			if (o instanceof Container)
			{
				Container c = (Container)o;
				c.slim();
			}
		}
	}
	
	/**
	 * Stops at c or at the root, whichever comes first. For c holding x holding y,
	 * y.getPathFrom(c) asks x, whose parent is c, gets "x", and returns "x/y".
	 */
	public String getPathFrom(Container c)
	{
		String path = getName();
		Container p = getParentContainer();
		if ((p != c) && (p != null))
		{
			path = p.getPathFrom(c)+"/"+path;
		}
		return path;
	}
	
	public int size()
	{
		init();
		try
		{
			// refresh runs before counting so that subclasses can fill the collections; an Error
			// from it is printed and the count is still taken.
			refresh();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
		return containers.size()+objects.size();
	}
	
	public void setOpen(boolean b)
	{
		open = b;
		setProperty("open", new Boolean(b));
	}
	
	public boolean getOpen()
	{
		return open;
	}
	
	public boolean isEmpty()
	{
		init();
		return containers.isEmpty() && objects.isEmpty();
	}
	
	public String toString()
	{
		return getName();
	}
	
	public boolean requestAcceptance(Object obj)
	{
		if (obj == this) return false;
		return true;
	}
	
	public Object create(String name, String classpath) throws Exception
	{
		return create("", name, classpath);
	}
	
	public void remove(String path, String name) throws BadPathException
	{
		// The path is resolved from this container and must end at a Container, or the cast throws
		// ClassCastException.
		Container parent = (Container)resolve(path);
		parent.removeByName(name);
	}
	
	public Object create(String path, String name, String classpath) throws Exception
	{
		// The classpath must give a Class with a public constructor taking one String, or
		// getConstructor throws NoSuchMethodException; name is passed to that constructor.
		Class c = (Class)Database.main.classroot.resolve(classpath);
		Class[] carr = {String.class};
		Object[] oarr = {name};
		Constructor cons = c.getConstructor(carr);
		return create(path, cons, oarr);
	}
	
	public Object create(String path, Constructor cons, Object[] args) throws BadPathException,
							InstantiationException, IllegalAccessException, InvocationTargetException
	{
		// An empty or null path means the object is built here and handed to add(Object).
		// Otherwise the first step is looked up and the rest of the path is passed to it.
		if ((path == null) || (path.equals("")))
		{
			Object obj = cons.newInstance(args);
			try
			{
				add(obj);
			}
			catch (InconsistentGraphException e)
			{
				e.printStackTrace();
			}
			
			return obj;
		}
		Object o = nextPathComponent(path);
		String newPath = chopPath(path);
		if (o instanceof Container)
		{
			Container child = (Container)o;
			return child.create(newPath, cons, args);
		}
		else
		{
			throw new BadPathException(path);
		}
	}
	
	public String getAbsolutePath()
	{
		// The root gives "/"; its child a gives "/a" with no doubled slash, and a's child b gives
		// "/a/b".
		if (parent == null) return "/";
		String path = parent.getAbsolutePath();
		if (!path.equals("/")) path += "/";
		path += getName();
		return path;
	}
	
	public Object resolve(String path) throws BadPathException
	{
		// Each step, the last included, goes through dereference, so a Redirect anywhere on the
		// path is replaced by its target.
		if ((path == null) || (path.equals(""))) return this;
		
		Object obj = nextPathComponent(path);
		obj = dereference(obj);
		
		String newPath = chopPath(path);
		if (newPath.equals("")) return obj;
		if (obj instanceof Container)
		{	
			Container c = (Container)obj;
			return c.resolve(newPath);
		}
		else
		{
			if (debug) System.err.println("bad objected fetched was "+obj);
			// Thrown with the remaining path when a step that is not a Container still has steps
			// after it.
			throw new BadPathException(newPath);
		}
	}
	
	protected Object dereference(Object obj)
	{
		// A Redirect's path is resolved from this container; if that fails, the error is printed
		// and null takes the entry's place.
		if (!(obj instanceof Redirect)) return obj;
		
		Redirect ref = (Redirect)obj;
		String path = ref.getPath();
		try
		{
			return resolve(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public Container getParentContainer()
	{
		return parent;
	}
	
	public void setParentContainer(Container parent) throws InconsistentGraphException
	{
		if (debug) System.err.println("SETTING parent pf "+getName()+" to "+(parent == null ? null : parent.getName()));
		
		// Null always clears the link. A new parent is taken when there is none, and replaces an
		// existing one only if it already holds this node.
		if (parent == null)
		{
			this.parent = null;
			return;
		}
		
		if (this.parent == null)
		{
			this.parent = parent;
		}
		else if (parent.contains(this))
		{
			this.parent = parent;
		}
		else throw new InconsistentGraphException();
	}

	public void removeByName(String name)
	{
		init();
		// Only named entries are looked up; an unknown name or an entry that is no container has
		// no parent to clear.
		Object c = containers.get(name);
		try
		{
			if (c instanceof Container)
				((Container)c).setParentContainer(null);
		}
		catch (InconsistentGraphException e)
		{
			e.printStackTrace();
		}
		// Nameless entries are untouched and no exit event fires, unlike remove(Object).
		containers.remove(name);
	}
	
	/**
	 * Objects leave the name map and the nameless list, and containers are detached from their
	 * parent.
	 */
	public void remove(Object object)
	{
		// Only the first name found holding an equal object is dropped, and the list loses only
		// one occurrence.
		removeFromMap(object);
		objects.remove(object);
		if (object instanceof Container)
		{
			Container c = (Container)object;
			try
			{
				c.setParentContainer(null);
			}
			catch (InconsistentGraphException e)
			{
				e.printStackTrace();
			}
		}
		fireExit(object);
	}
	
	protected void removeFromMap(Object obj)
	{
		init();
		
		String foundName = null;
		for (Iterator iterator = containers.keySet().iterator(); iterator.hasNext() ;)
		{
			String name = (String)iterator.next();
			Object test = containers.get(name);
			if (test.equals(obj))
			{
				foundName = name;
				break;
			}
		}
		if (foundName != null)
		{
			containers.remove(foundName);
		}
	}
	
	public void add(String name, Object obj) throws InconsistentGraphException
	{
		// A Nameable is renamed in place, then filed by add(Object) under the new name.
		if (obj instanceof Nameable)
		{
			Nameable n = (Nameable)obj;
			n.setName(name);
			add(n);
		}
		else
		{
			addNamedObject(name, obj);
			// add(n) above tells the listeners itself
			fireEntry(name, obj);
		}
	}
	
	public void add(Object obj) throws InconsistentGraphException
	{
		String name = null;
		// Named containers go through addContainer to set parent links, and named Nameables are
		// only filed. Classes are keyed by class name, and anything else, or anything whose name
		// is null, joins the nameless list.
		if (obj instanceof Container)
		{
			Container c = (Container)obj;
			name = c.getName();
			if (name == null)
			{
				addNamelessObject(obj);
			}
			else
			{
				addContainer(c);
			}
		}
		else if (obj instanceof Nameable)
		{
			Nameable n = (Nameable)obj;
			name = n.getName();
			if (name == null)
			{
				addNamelessObject(obj);
			}
			else
			{
				addNameable(n);
			}
		}
		else if (obj instanceof Class)
		{
			Class c = (Class)obj;
			addNamedObject(c.getName(), c);
		}
		else
		{
			addNamelessObject(obj);
		}
		fireEntry(name, obj);
	}
	
	protected void addContainer(Container obj) throws InconsistentGraphException
	{
		Container parent = obj.getParentContainer();
		// An existing child needs nothing. With another parent, move detaches the node there and
		// re-enters add, which arrives here with no parent.
		if (parent == this) return;
		if (parent != null)
		{
			move(obj);
			return;
		}
		
		// getParentContainer gave null, so a GenericContainer node accepts this parent before
		// being filed under its name.
		obj.setParentContainer(this);
		addNameable(obj);
	}
	
	protected void addNameable(Nameable obj)
	{
		addNamedObject(obj.getName(), obj);
	}
	
	protected void addNamedObject(String name, Object obj)
	{
		init();
		containers.put(name, obj);
	}
	
	public Iterator keys()
	{
		init();
		return containers.keySet().iterator();
	}
	
	protected void addNamelessObject(Object obj)
	{
		objects.add(obj);
	}
	
	public boolean contains(Object obj)
	{
		init();
		return containers.containsValue(obj) || objects.contains(obj);
	}
	
	public Iterator iterator()
	{
		// Every element passes through dereference, so Redirect entries come back as their
		// targets, or as null.
		init();
		refresh();
		return new InternalIterator();
	}

	// walks the named entries first, then the nameless ones
	protected class InternalIterator implements Iterator
	{
		Iterator current;
		
		public InternalIterator()
		{
			current = containers.values().iterator();
		}
		
		boolean second = false;
		public boolean hasNext()
		{
			if (current.hasNext()) return true;
			if (!second)
			{
				current = objects.iterator();
				second = true;
				return current.hasNext();
			}
			return false;
		}
		
		public Object next()
		{
			if (current.hasNext()) return dereference(current.next());
			if (!second)
			{
				current = objects.iterator();
				second = true;
				return dereference(next());
			}
			// Past the end this returns null rather than throwing NoSuchElementException.
			return null;
		}
		
		public void remove()
		{
		}
	}

	public void refresh()
	{
		init();
	}
	
	/**
	 * Detaches only the containers in the name map, and fires no exit events, before both
	 * collections are replaced.
	 */
	public void clear()
	{
		init();
		for (Iterator i = containers.values().iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (o instanceof Container)
			{
				Container c = (Container)o;
				try
				{
					c.setParentContainer(null);
				}
				catch (InconsistentGraphException e)
				{
					e.printStackTrace();
				}
			}
		}
		containers = new Hashtable();
		objects = new Vector();
	}
	
	public Object getByName(String name) throws BadPathException
	{
		init();
		refresh();
		// Only named entries can be found. On a miss, regenerate may build one, and add(Object)
		// then files it here.
		Object temp = containers.get(name);
		if (temp == null)
		{
			temp = regenerate(name);
			if (temp != null)
			{
				try
				{
					add(temp);
				}
				catch (InconsistentGraphException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (temp != null)
		{
			return temp;
		}
		else
		{
			throw new BadPathException(name);
		}
	}
	
	// called by getByName when a name is missing; subclasses may rebuild the node here
	protected Object regenerate(String name)
	{
		return null;
	}
	
	public void addContainerListener(ContainerListener listener)
	{
		init();
		containerListeners.add(listener);
	}
	
	public void removeContainerListener(ContainerListener listener)
	{
		init();
		containerListeners.remove(listener);
	}
	
	public void move(Container obj)
	{
		if (debug) System.err.println("MOVING "+obj.getName()+" to "+this.getName());
		move(obj.getParentContainer(), obj);
	}
	
	public void move(Container old, Object obj)
	{
		if (!requestAcceptance(obj) || ((obj instanceof Container) && !accept((Container)obj)))
		{
			System.out.println("Permission to move denied.");
			return;
		}
		if ((old != null) && debug) System.err.println("MOVING "+obj+" from "+old.getName()+" to "+this.getName());
		if (old != null)
		{
			// Removing first clears the node's parent, so the following add accepts this
			// container. With add first, addContainer would see the old parent and call move
			// again.
			old.remove(obj);
			if ((old instanceof GenericContainer) && (obj instanceof Container))
				((GenericContainer)old).exitfunc((Container)obj);
		}
		try
		{
			add(obj);
		}
		catch (InconsistentGraphException e)
		{
			e.printStackTrace();
		}
		if (obj instanceof Container) enterfunc((Container)obj);
	}
	
	/**
	 * Asked by move before a container is taken in; subclasses may refuse.
	 */
	public boolean accept(Container obj)
	{
		return true;
	}
	
	/**
	 * Called by move after a container has entered.
	 */
	public void enterfunc(Container obj)
	{
	}
	
	/**
	 * Called when a container has left.
	 */
	public void exitfunc(Container obj)
	{
	}
	
	public void remove()
	{
		getParentContainer().remove(this);
	}
	
	public void persist(Container o)
	{
		// Nothing is saved here; the request climbs the parent chain and ends at a root that does
		// not override persist.
		Container c = getParentContainer();
		if (c != null) c.persist(o);
	}
	
	public void persistSelf()
	{
		// Persists this node, then each child container in turn, depth first.
		persist(this);
		Iterator iterator = iterator();
		while (iterator.hasNext())
		{
			Object o = iterator.next();
			if (o instanceof Container)
			{
				Container c = (Container)o;
				c.persistSelf();
			}
		}
	}
	
	protected void fireEntry(String name, Object obj)
	{			
		init();
		for (Iterator iterator = containerListeners.iterator(); iterator.hasNext() ;)
		{
			ContainerListener o = (ContainerListener)iterator.next();
			o.enterEvent(name, obj);
		}
	}
	
	protected void fireExit(Object obj)
	{
		init();
		for (Iterator iterator = containerListeners.iterator(); iterator.hasNext() ;)
		{
			ContainerListener o = (ContainerListener)iterator.next();
			o.exitEvent(obj);
		}
	}
	
	// utility functions
	
	protected Object nextPathComponent(String path) throws BadPathException
	{
		// Callers pass a non-empty path, since charAt throws on an empty one. A leading '/' yields
		// Database.main.root; otherwise the first piece from StringUtils.split is looked up with
		// getByName.
		if (path.charAt(0) == '/')
		{
			return Database.main.root;
		}

		if (debug) System.err.println("Before split: "+path);
		Vector v = StringUtils.split(path, "/");
		if (debug) System.err.println("Split: "+v);
		String s = (String)v.elementAt(0);
		if (debug) System.err.println("getting component "+s);
		return getByName(s);
	}
	
	protected String[] splitNameAndPath(String path)
	{
		Vector parts = StringUtils.split(path, "/");
		String name = (String)parts.get(parts.size()-1);
		parts.remove(parts.size()-1);
		path = StringUtils.join(parts, "/");
		return new String[] {path, name};
	}
	
	protected String chopPath(String path)
	{
		Vector v = StringUtils.split(path, "/");
		// Drops the first piece, so resolve and create hand the remaining steps to the next
		// container.
		v.remove(0);
		return StringUtils.join(v, "/");
	}
}
