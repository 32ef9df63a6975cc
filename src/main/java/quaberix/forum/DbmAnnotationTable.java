/*
 * Keeps per-user annotations in a local Hashtable backed by an RDF triple store. Reads check the
 * Hashtable first, then search the store for triples whose subject is the key and whose predicate
 * is the status URI, within the user's domain, and cache any hit. Writes go to the Hashtable and,
 * for String values, also to the store as a literal. The username must be set before store
 * lookups; without it a cache miss returns the default.
 */
package quaberix.forum;

import java.util.Hashtable;
import java.util.List;

import quaberix.tree.GenericContainer;

import tristero.ntriple.NTripleWriter;
import tristero.ntriple.Triple;
import tristero.search.TripleStore;
import tristero.search.dbm.SimpleDb3TripleStore;

public class DbmAnnotationTable extends GenericContainer implements AnnotationTable {

  String predicate = "http://synapthein.org/MailAnnotations#Status";
  
  protected Hashtable h = new Hashtable();
  Object defalt = null;
  String username;


  TripleStore rdfStore;

  public DbmAnnotationTable() {
    this("");
  }

  public DbmAnnotationTable(String name) {
    super(name);
    try {
      // Each new table also replaces the global tristero.Config.rdfStore; if construction fails
      // the error is printed and rdfStore stays null.
      rdfStore=new SimpleDb3TripleStore();
      tristero.Config.rdfStore=rdfStore;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public String getUsername() {
	return username;
  }

  public void setUsername(String s) {
    try {
      username=s;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the local cache is cleared; a triple already in the RDF store is untouched, so a later
   * getAnnotation can load it again.
   */
  public void removeAnnotation(Object key) {
    h.remove(key);
  }

  public Object getAnnotation(Object x) {
	//check local hashtable cache
    Object temp = h.get(x);
    if (temp == null) {
      //if not found, check RDF store
      if (username==null) {
        System.out.println("No USER!!!!!");
        return defalt;
      }
      try {
        String subject=NTripleWriter.format(Triple.RESOURCE, (String)x);
        String predicate=NTripleWriter.format(Triple.RESOURCE, this.predicate);

        //Search RDF store
        String domain="file:annotations/"+username;
        List v=rdfStore.search(subject, predicate, "", domain);
        if (v.size()==0) {
          return defalt;
        }
        // The last match is used; when a match is a List, its element at index 1 is taken as the
        // value.
        temp=v.get(v.size()-1);

        if (temp instanceof List) {
          List ltemp=(List) temp;
          temp=ltemp.get(1);
          if (temp.equals("ul")) {
            System.out.println("Read !ul!");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (temp != null) {
    	//Cache found value locally
    	  h.put(x,temp);
      }
    }
    if (temp == null) {
      return defalt;
    }
    return temp;
  }
  public void setAnnotation(Object x, Object y) {
    //Write local cache
    h.put(x,y);
    // Non-String values are kept in the Hashtable only and are not written to the store.
    if (y instanceof String) {
      System.out.println("Calling set annotation: "+x+" "+y);
      if (x.equals("ul")) {
        System.out.println("!ul!");
      }
      System.out.flush();

      //And RDF store
      try {
        List triple=rdfStore.makeTriple(Triple.RESOURCE, (String)x, predicate, Triple.LITERAL, (String)y);
        rdfStore.add("file:annotations/"+username,triple);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  public void setDefault(Object x) {
    defalt = x;
  }
  public Object getDefault() {
	  return defalt;
  }


//*****************************************
//Persist Self

 public void persistSelf() {
  System.out.println("PERSISTING ANNOTATION TABLE");
  super.persistSelf();
 }

}
