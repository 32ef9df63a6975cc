package quaberix.forum;

import java.util.Iterator;

import javax.mail.Message;

import quaberix.tree.Container;
import quaberix.tree.OrderedContainer;

/**
 * The thread tree is linked through parent, first child and next sibling. The inherited add, move
 * and removeByName are disabled, so links change only through assimilate and replace.
 */
public class ThreadContainer
    extends OrderedContainer
{
    private Message message     = null;
    private ThreadContainer parent      = null;
    private ThreadContainer child       = null;
    private ThreadContainer next        = null;
    
    /**
     * Constructor - makes a container highlighting a particular message
     *
     * @param message the message being represented 
     */
    public ThreadContainer(Message message)
    {
	super();
	this.message = message;
    }
    
    /**
     * Returns the message being represented
     *
     * @return the message being represented
     */
    public Message getMessage()
    {
	return message;
    }
    public void setMessage(Message message)
    {
	this.message = message;
    }
    /**
     * Returns the parent of this thread container
     * @returns the parent of this thread container
     */
    public ThreadContainer getParent()
    {
	return parent;
    }
    protected void setParent( ThreadContainer container )
    {
	this.parent=container;
    }
    /**
     * Returns the first child of this thread container
     * @returns the first child of this thread container
     */
    public ThreadContainer getChild()
    {
	return child;
    }
    protected void setChild( ThreadContainer container )
    {
	this.child=container;
    }
    /**
     * Returns the next sibling of this thread container
     * @returns the next sibling of this thread container
     */
    public ThreadContainer getNext()
    {
	return next;
    }
    protected void setNext( ThreadContainer container )
    {
	this.next=container;
    }
    /**
     * Checks whether the given container is this container or lies below it,
     * by walking up the given container's parents.
     * @param container the container to search for
     * @return true if the other container is derived from this container false otherwise
     */
    public boolean checkForDescendant(ThreadContainer container)
    {
        boolean found = false;
        
        // Walks up from the given container, so it is also true when container is this one.
        for (ThreadContainer current = container; current != null; current = current.getParent())
        {
	    if (current == this)
	    {
		found = true;
		break;
	    }
        }
        
        return found;
    }
    /**
     * Objects are not accepted by a thread container.
     * @param obj the object to add to this container
     * @return returns false 
     */
    public boolean accept(Object obj) 
    {
	return false;
    }
    /**
     * Objects are not released by a thread container.
     * @param obj the object to remove from this container
     * @returns false
     */
    public boolean release(Object obj)
    {
	return false; 
    }
    /** 
     * A thread container cannot be moved. There is a root threadContainer
     */
    public void move(Container c)
    {
	System.err.println("ThreadContainers are special. You cannot use move.");
    }
    /** 
     * Nothing can be added to a thread container this way.
     */
    public void add(Object o)
    {
	System.err.println("ThreadContainers are special. You cannot use add.");
    }
    /** 
     * Nothing can be added to a thread container this way.
     */
    public void add(String name, Object o)
    {
	System.err.println("ThreadContainers are special. You cannot use add.");
    }
    /**
     * Removes a particular child by giving it a null parent.
     *
     * @param obj the child to remove
     */
    public void remove(Object obj)
    {
	// obj must be a ThreadContainer or this throws ClassCastException. It is detached from
	// whatever parent it has, not only from this one.
	ThreadContainer c = (ThreadContainer)obj;
	c.assimilate(null);
    }
    /**
     * Moves this container and its subtree to be the last child of container, or detaches it when
     * container is null. It does nothing if the parent is already container.
     */
    public void assimilate(ThreadContainer container)
    {
	if (parent == container)
        {
	    return;
        }
        
        //  remove object from parent's kids
        if (parent != null)
        {
	    ThreadContainer current = parent.getChild();
	    
	    //  special case this being the first child
	    if (current == this)
	    {
		parent.setChild(next);
	    }
	    //  not first child
	    else
	    {
		ThreadContainer prev;
		// This must be in its parent's sibling list. If it is not, the walk reaches null and the
		// next step throws NullPointerException.
		do {
		    prev = current;
		    current = current.getNext();
		    if ( current == null )
			System.out.println("AIEE, ThreadContainers are broken!");
                } while ( current != this );
		prev.setNext(next);
	    }
        }
        
        //  configure object's new parent
        next = null;
        parent = container;
        
        //  add to new parent
        if (parent != null)
        {
	    //  find last sibling
	    ThreadContainer current = parent.getChild();
	    // next was cleared above, so this ends the list it is appended to.
	    if (current == null)
	    {
		parent.setChild(this);
	    }
	    else
	    {
		ThreadContainer prev;
		do {
		    prev = current;
		    current = current.getNext();
		} while ( current!=null) ;
		//  append this as last sibling
		prev.setNext(this);
	    }
        }	
    }
    /**
     * Replaces the given object, with this object in the hierarchy tree. This
     * is mostly used for making dummy messages concrete. The dummy's kids become
     * the kids of this. The dummy's parents become this's parents.
     * @param container the object to replace
     */
    public void replace(ThreadContainer container)
    {
	//  adopt children
        this.child = container.getChild();
        // Any children this had are replaced by the children of container. Their parent links are
        // re-pointed here.
        for (ThreadContainer current = child; current != null; current = current.getNext() )
        {   
            current.setParent(this);
        }
        
        //  swap parents
        this.assimilate(container.getParent());
        container.assimilate(null);	
    }
    /**
     * Returns the parentContainer of this container. If no ordinary parent
     * container is set, the threadContainer's parent is returned.
     * @return the parentContainer, or the threadContainer's parent
     */
    public Container getParentContainer()
    {
	// A parent set through OrderedContainer takes precedence over the thread link.
	Container temp = super.getParentContainer();
	if ( temp!=null )
	    return temp;
	return getParent();
    }
    /**
     * Provides the message number as name; without a message, the first child's
     * name, or "empty" if there is none.
     */
    public String getName()
    {
	try	{
	    // Without a message, follows the first-child chain down until a container has one.
	    if ( message!=null )
		return new Integer(message.getMessageNumber()).toString();
	    if ( child==null )
		return "empty";
	    return child.getName();
	} catch (Exception e) {
	    e.printStackTrace();
	    return "error";
	}
    }
    /**
     * This container cannot have a removeByName. Moving stuff around in a threadContainer is not supported
     * @param name the string to try to remove from this container
     */
    public void removeByName(String name) 
    {
	System.out.println("You can't remove from a ThreadContainer.");
    }

    /**
     * Finds the child container with the given name
     * @param name the name to look for
     * @return the matching child container, or null
     */
    public Object regenerate(String name) 
    {
	// Returns the first child whose name equals name. Names are message numbers, so "12" finds the
	// child holding message 12.
	Iterator i = iterator();
	while ( i.hasNext() )
	{
	    Object o = i.next();
	    if ( o instanceof Container )
	    {
		Container c = (Container)o;
		String s = c.getName();
		if ( s.equals(name) )
		{
		    return c;
		}
	    }
	    else
	    {
		System.err.println("What is this? --> "+o);
	    }
	}
	return null;
    }
    public Iterator iterator()
    {
	return new LinkedListIterator(getChild());
    }
    /**
     * Walks the live sibling chain from the first child. next() returns null at the end instead of
     * throwing, and remove() does nothing.
     */
    private class LinkedListIterator
	    implements Iterator
    {
	ThreadContainer c;
	
	public LinkedListIterator(ThreadContainer tc)
	{
	    c=tc;
	}
	public boolean hasNext()
	{
	    return c!=null;
	}
	public Object next()
	{
	    if ( c==null )
		return null;
	    ThreadContainer o = c;
	    c = o.getNext();
	    return o;
	}
	public void remove() 
	{
	}
    }
}
