/*
 * In-memory AnnotationTable backed by a Hashtable, where a lookup of an absent key returns the
 * default set by setDefault, null until it is called. No username is stored.
 */
package quaberix.forum;

import java.util.Hashtable;

import quaberix.tree.TransientContainer;

public class TransientAnnotationTable
   extends TransientContainer
   implements AnnotationTable
{
   Hashtable h=new Hashtable();
   Object defalt=null;
   
   public TransientAnnotationTable()
   {
      this("");
   }
   public TransientAnnotationTable(String name )
   {
      super(name);
   }
   public String getUsername() { return null; }
   public void setUsername(String username) {}
   
   public Object getAnnotation(Object s)
   {
      // Hashtable holds no null values, so null here always means the key is absent.
      Object temp = h.get(s);
      if ( temp==null )
         return defalt;
      return temp;
   }
   public void removeAnnotation(Object s)
   {
      h.remove(s);
   }
   public void setAnnotation(Object s, Object o)
   {
      // Hashtable.put throws NullPointerException for a null key or value.
      h.put(s,o);
   }
   public void setDefault(Object o)
   {
      defalt = o;
   }
   public Object getDefault()
   {
      return defalt;
   }
   public void persistSelf()
   {
      System.out.println("PERSISTING ANNOTATION TABLE");
      super.persistSelf();
   }
}
