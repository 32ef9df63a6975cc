/*
 * Static helpers that keep per-folder counters and per-thread summaries in AnnotationTables.
 * Folder counters live under boardName+"-max", stored as a String, and boardName+"-new", stored as
 * an Integer, and each getter expects the form its setter writes. The thread helpers recurse over
 * ViewedMessage trees to count messages annotated "N", find the latest sent date, and OR together
 * the Status flags of every message.
 */
package quaberix.forum;

import grendel.storage.MessageExtra;
import grendel.storage.MessageExtraFactory;
import grendel.storage.MessageID;
import grendel.view.ViewedMessage;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

import quaberix.util.StringUtils;

public class ThreadingUtils
{
    /*
     **************************************************************************
     * Stored Count Methods
     */
    /**
     * Returns the stored number of messages that the given folder had at the last update.
     *
     * @param table the annotation database
     * @param boardName the name of the folder
     * @return the stored message count
     */
    static public int getFolderMax(AnnotationTable table, String boardName )
    {
        // A missing value or "N" yields 0; an unparseable string is printed and also yields 0.
        String s = (String)table.getAnnotation(boardName+"-max");
        if ( s==null || s.equals("N") )
            return 0;
        Integer in = new Integer(0);
        try {
            in = new Integer(s);
        } catch (Exception e) {
            System.out.println(e);   
        }
        return in;   
    }
    /**
     * Adjusts the max message count to the current actual count.
     *
     * Returns the number of messages that have come in since last the max was recorded.
     *
     * @param folder the folder in question
     * @param table the annotation database
     * @param boardName the name of the folder
     * @return the difference between the current and the stored count
     */
    static public int adjustFolderMax(Folder folder, AnnotationTable table, String boardName )
    {
        // Example: stored max 10, folder now holds 13, so "13" is stored and 3 returned; if the
        // folder shrank to 8 the result is -2.
        int oldmax=0;
        int newmax=0;
        try {
            oldmax = getFolderMax(table, boardName);
            newmax = folder.getMessageCount();
            // The table is written only when the count actually changed.
            if ( oldmax!=newmax )
            {
                setFolderMax(table,boardName,newmax);
            } 
        } catch ( MessagingException e ) {
            e.printStackTrace();   
            // When the folder count cannot be read, the stored max is left unchanged and no
            // arrivals are reported.
            return 0;
        }
        return newmax-oldmax;
     }
     
    /**
     * Returns the stored number of new messages that the given folder had at the last update. 
     *
     * @param folder the folder in question
     * @param table the annotation database
     * @param boardName the name of the folder
     * @return the stored new message count, or -1 if none is stored
     */
    static public int getFolderNewCount(Folder folder, AnnotationTable table, String boardName )
    {
        // Only an Integer counts as a stored value, so -1 separates never counted from a real
        // count of zero.
        Object o = table.getAnnotation(boardName+"-new");
        if ( o==null || !(o instanceof Integer) )
        {
            System.err.println("No information! Returning -1");
            return -1;
        }            
        try {
            int count = ((Integer)o).intValue();
            return count;
        } catch (Exception e) {
            System.out.println(e);   
        }
        return -1;
    }
    /** 
     * Brings the stored max up to date and sets the stored new message count to zero.
     */
     static public void zeroFolderNewCount(Folder folder, AnnotationTable table, String boardName )
     {
         // Recording the current max first means a later adjustFolderMax reports only messages
         // that arrive after this reset.
         adjustFolderMax(folder,table,boardName);
         setFolderNewCount(table,boardName,0);
     }
     
     /**
      * Subtracts from the stored new count; a zero change writes nothing, and the result is not
      * clamped at zero.
      */
     static public void reduceFolderNewCount(Folder folder, AnnotationTable table, String boardName, int count )
     {
         if ( count==0 )
             return;
         int oldcount = getFolderNewCount(folder,table,boardName);
         // no stored count yet: nothing to reduce
         if ( oldcount<0 )
             return;
         oldcount-=count;
         setFolderNewCount(table,boardName,oldcount);
     }
     
     /**
      * Adds to the stored new count, treating a missing count as 0; for example, no stored count
      * plus 4 stores 4.
      */
     static public void increaseFolderNewCount(Folder folder, AnnotationTable table, String boardName, int count )
     {
         System.out.println("Increasing count by "+count);
         if ( count==0 )
             return;
         int oldcount = getFolderNewCount(folder,table,boardName);
         // no stored count yet is none
         if ( oldcount<0 )
             oldcount=0;
         System.out.println("counts: "+count+" "+oldcount);
         oldcount+=count;
         setFolderNewCount(table,boardName,oldcount);
     }
     
     /**
      * Stored as an Integer, the form getFolderNewCount requires.
      */
     static public void setFolderNewCount( AnnotationTable table, String boardName, int count )
     {
        Integer in = new Integer(count);
        table.setAnnotation(boardName+"-new",in);
     }
     /**
      * Stored as a String, the form getFolderMax parses.
      */
     static public void setFolderMax( AnnotationTable table, String boardName, int count )
     {
        Integer in = new Integer(count);
        String s=in.toString();
        table.setAnnotation(boardName+"-max",s);
     }
     /**
      * Returns the cached "-new" count when present; otherwise counts the tree once and caches the
      * result in folderTable.
      */
     static public int countNewMessages(String name, Folder folder, AnnotationTable folderTable, AnnotationTable table, ViewedMessage top )
     {
        Integer in=(Integer)folderTable.getAnnotation(name+"-new");
        if ( in!=null )
           return in.intValue();
        int count=countNewMessages(table,top);
        in=new Integer(count);
        folderTable.setAnnotation(name+"-new",in);
        return count;
     }
     /**
      * Each message in the tree must have a message id whose hash string has an annotation in
      * table, since the id and annotation are used without a null check.
      */
     static public int countNewMessages( AnnotationTable table, ViewedMessage top )
     {
        int count=0;
        Message m = top.getMessage();
        MessageExtra ex = MessageExtraFactory.Get(m);
        MessageID idObj=null;
        try {
           idObj= (MessageID)ex.getMessageID();
        } catch (Exception e) {
           e.printStackTrace();
        }
        String id = idObj.getHashString();
        String annotation = (String)table.getAnnotation(id);
        if ( annotation.equals("N") )
        {
           count++;
        }
        Iterator iterator = top.iterator();
        while ( iterator.hasNext() )
        {
           ViewedMessage child = (ViewedMessage)iterator.next();
           count+=countNewMessages(table,child);
        }
        return count;
     }
     /**
      * Uses the stored max when the key exists; otherwise reads the folder count, falling back to
      * 0 on error, and stores it.
      */
     static public int getMaxCount(String name, Folder folder, AnnotationTable folderTable )
     {
        if ( folderTable.getAnnotation(name+"-max")!=null )
           return getFolderMax(folderTable,name);
        int max=0;
        try {
           max=folder.getMessageCount();
        } catch (Exception e) {
           e.printStackTrace();
        }
        setFolderMax(folderTable,name,max);
        return max;
     }
     /**
      * The thread entry is keyed by the ViewedMessage object itself and holds the combined Status
      * as a string; the thread's last-post date is written alongside it.
      */
     static public void setThreadAnnotation(User u, AnnotationTable table, AnnotationTable threadTable, ViewedMessage c)
     {
        Status stat = generateAnnotation(u, table,c);
        threadTable.setAnnotation(c,stat.toString());
        setLastPostDate(threadTable,c);
     }
     /**
      * Clears the per-message annotations of the whole tree, then the thread's own entry.
      */
     static public void removeThreadAnnotation(AnnotationTable table, AnnotationTable threadTable, ViewedMessage c)
     {
        removeAnnotation(table,c);
        threadTable.removeAnnotation(c); 
     }
     /**
      * Key is the top message number plus "-last", so message 42 gives "42-last"; any failure is
      * printed and returns null.
      */
     static public Date setLastPostDate( AnnotationTable table, ViewedMessage c )
     {
        try {
        Date date = getLastPostDate(c);
        Message m = c.getMessage();
        int i = m.getMessageNumber();
        String s = new Integer(i).toString();
        s=s+"-last";
        table.setAnnotation(s,date);
        return date;
        } catch (Exception e) {
           e.printStackTrace();
           return null;
        }
     }
     /**
      * Starts from the top message's sent date and lets getOlderDate keep whichever date is later,
      * so a thread posted on day 1 with a reply on day 3 yields day 3.
      */
     static public Date getLastPostDate( ViewedMessage c )
        throws Exception
     {
        Message m = c.getMessage();
        Date d = m.getSentDate();
        
        Iterator i = c.iterator();
        while ( i.hasNext() )
        {
           ViewedMessage c2 = (ViewedMessage)i.next();
           d = getOlderDate(d,c2);
        }
        return d;
     }
     static public Date getOlderDate( Date d, ViewedMessage c )
        throws Exception
     {
        Message m = c.getMessage();
        Date d2 = m.getSentDate();
        if ( d2.after(d) )
        {
           d=d2;
        } 
        
        Iterator i = c.iterator();
        while ( i.hasNext() )
        {
           ViewedMessage c2 = (ViewedMessage)i.next();
           d = getOlderDate(d,c2);
        }
        return d;
     }
     /**
      * Starts from "N"; if the sender's text before the first '<' or '@' equals the user's name
      * the message gets ".", otherwise the table's annotation for its hash id; descendants are
      * then OR-combined in.
      */
     static public Status generateAnnotation(User u, AnnotationTable table, ViewedMessage c)
     {
        String ann="N";
        try {
         Message m = c.getMessage();
         if ( m!=null )
         {
            boolean done=false;
            try {
               // Turning '<' into '@' lets both a display-name form and a bare address split at
               // the same point.
               String s = m.getFrom()[0].toString().replace('<','@');
               List parts = StringUtils.split(s,"@");
               s = (String)parts.get(0);
               if ( s.equals(u.getName()) )
               {
                  ann=".";
                  done=true;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            // A failure in the sender check still falls through to the table lookup.
            if ( !done )
            {
               MessageExtra ex = MessageExtraFactory.Get(m);
               MessageID mid = (MessageID)ex.getMessageID();
               String id = mid.getHashString();
               ann = (String)table.getAnnotation(id);
            }
         }
        } catch (Exception e) {
          e.printStackTrace();
        }
        Status stat = new Status(ann);
        Iterator iterator = c.iterator();
        while ( iterator.hasNext() )
        {
           c = (ViewedMessage)iterator.next();
           stat=combineStatus(stat,generateAnnotation(u,table,c));
        }
        return stat;
     }
     static public void removeAnnotation(AnnotationTable table, ViewedMessage c)
     {
        try {
         Message m = c.getMessage();
         if ( m!=null )
         {
            MessageExtra ex = MessageExtraFactory.Get(m);
            MessageID mid = (MessageID)ex.getMessageID();
            String id = mid.getHashString();
            table.removeAnnotation(id);
         }
        } catch (Exception e) {
          e.printStackTrace();
        }
        Iterator iterator = c.iterator();
        while ( iterator.hasNext() )
        {
           c = (ViewedMessage)iterator.next();
           removeAnnotation(table,c);
        }
     }
     /**
      * Each flag is true if either side has it, so a thread whose top is self and one reply is new
      * gets both self and neww.
      */
     static public Status combineStatus(Status a, Status b)
     {
        Status c = new Status();
        c.neww =a.neww  ||b.neww;
        c.read =a.read  ||b.read;
        c.tagged =a.tagged  ||b.tagged;
        c.self =a.self  ||b.self;
        return c;
     }
}
