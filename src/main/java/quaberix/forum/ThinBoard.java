/*
 * Keeps its own four annotation tables but hands message storage, refresh, lookup, path and
 * descriptive properties to a master Board given by setMaster. The new-message count comes from
 * walking every message tree returned by the master's iterator and counting the messages whose
 * hash-string id maps to "N" in the table set by setAnnotations. setMaster must be called before
 * any delegating method runs, and setAnnotations before isNew can report anything as new.
 */
package quaberix.forum;

import grendel.storage.MessageExtra;
import grendel.storage.MessageExtraFactory;
import grendel.storage.MessageID;
import grendel.view.ViewedMessage;

import java.util.Iterator;

import quaberix.BadPathException;
import quaberix.tree.InconsistentGraphException;

public class ThinBoard
   extends GenericBoardInfo
   implements Board
{
   public static boolean debug = false;
   
   transient boolean built=false;
   int msgCount=0;
   /**
    * Running total reset by generateNewMessageCount, raised by findCount and returned by
    * getNewMessageCount.
    */
   int newCount=0;
   /**
    * Per-message annotations keyed by message hash string; isNew treats the value "N" as new.
    */
   AnnotationTable table;
   AnnotationTable threadTable;
   AnnotationTable folderTable;
   AnnotationTable countTable;
   /**
    * Target of all delegation; until setMaster is called it is null, so every delegating method
    * throws NullPointerException.
    */
   Board master;
   
   public ThinBoard()
   {
      this("");
   }
   
   public ThinBoard(String newname )
   {
      super(newname);
   }
   public void setMaster(Board b)
   {
      master=b;   
   }
   public AnnotationTable getAnnotations()
   {
      return table;
   }
   public void setAnnotations(AnnotationTable t)
   {
      table=t;
   }
   public AnnotationTable getThreadAnnotations()
   {
      return threadTable;
   }
   public void setThreadAnnotations(AnnotationTable t)
   {
      threadTable=t;
   }
   public AnnotationTable getFolderAnnotations()
   {
      return folderTable;
   }
   public void setFolderAnnotations(AnnotationTable t)
   {
      folderTable=t;
   }
   public AnnotationTable getCountAnnotations()
   {
      return countTable;
   }
   public void setCountAnnotations(AnnotationTable t)
   {
      countTable=t;
   }
   public void add(Object o)
      throws InconsistentGraphException
   {
      master.add(o);
   }
   public synchronized void refresh()
   {
      master.refresh();
   }
   public Object getByName(String name)
      throws BadPathException
   {
      return master.getByName(name);
   }
   public Iterator iterator()
   {
      return master.iterator();
   }
   public int getMessageCount()
   {
      return master.getMessageCount();   
   }
   /**
    * Refreshes the master first so the recount sees its current messages.
    */
   public synchronized int getNewMessageCount()
   {
      refresh();
      msgCount=master.getMessageCount();
      // reading changes the annotations, not the message count: count each time
      generateNewMessageCount();
      return newCount;
   }
   /**
    * Synchronized because findCount adds into the shared field newCount, so two counts running at
    * once would mix their totals.
    */
   public synchronized void generateNewMessageCount()
   {
         Iterator iterator = master.iterator();
         newCount=0;
         while ( iterator.hasNext() )
         {
            ViewedMessage top = (ViewedMessage)iterator.next();
            findCount(top);
         }
   }
   /**
    * Depth-first over the thread, so recursion depth equals reply depth; for example, a top
    * message with two replies, one of them annotated "N", adds 1 to newCount.
    */
   public void findCount(ViewedMessage top)
   {
      if ( isNew(top) )
      {
         newCount++;
      }
      Iterator iterator = top.iterator();
      while ( iterator.hasNext() )
      {
         ViewedMessage child = (ViewedMessage)iterator.next();
         findCount(child);
      }
   }
   /**
    * Any exception, including one from a missing annotation or id, is printed and counts as not
    * new; a null hash string is also not new.
    */
   public boolean isNew(ViewedMessage m)
   {
      try	{
         MessageExtra ex = MessageExtraFactory.Get(m.getMessage());
         MessageID mid = (MessageID)ex.getMessageID();
         String id = mid.getHashString();
         if ( id==null )
            return false;
         return table.getAnnotation(id).equals("N");
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }
   public void persistSelf()
   {
   }
   public void setPath(String newPath)
   {
      master.setPath(newPath);   
   }
   public String getPath()
   {
      return master.getPath();
   }
   public void setInfoPath(String newInfoPath)
   {
      master.setInfoPath(newInfoPath);
   }
   public String getInfoPath()
   {
      return master.getInfoPath();
   }
   public void setDescription(String s)
   {
      master.setDescription(s);
   }
   public String getDescription()
   {
      return master.getDescription();
   }
   public void setTitle(String s)
   {
      master.setTitle(s);
   }
   public String getTitle()
   {
      return master.getTitle();
   }
}
