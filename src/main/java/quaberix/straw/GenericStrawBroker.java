/*
 * Serves objects over RMI by handing out numbered references instead of the objects themselves. An
 * object registered with bind is turned into a StrawReference by lookup through export, which
 * stores it in the references table under a random Integer id. The reference also lists every
 * interface found on the object's class chain. A client then sends call with that id, a method
 * name and arguments; arguments that are references become local objects or remote proxies again,
 * the method is found by reflection, and the result is returned as is if it serializes or else
 * exported in turn. The references and bindings tables are static, so all broker instances share
 * them.
 */
package quaberix.straw;

import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.util.BlackHoleStream;

public class GenericStrawBroker extends GenericContainer implements StrawBroker, LocalBroker, Container {
  static StrawBroker instance = new GenericStrawBroker();
  
  /**
   * Maps each Integer id handed out by export to the exported object; call and importObject read
   * objects back from here by id.
   */
  static Hashtable references = new Hashtable();
  /**
   * Maps a path to the object bound there by bind; lookup reads it, and binding a path again
   * replaces the old object.
   */
  static Hashtable bindings = new Hashtable();
  /**
   * Ids are random ints, so exporting the same object twice gives two different ids, each with its
   * own entry.
   */
  private static final SecureRandom referenceIds = new SecureRandom();
  public static boolean debug = false;
  
  
  /**
   * Each lookup exports again, so it returns a fresh reference and adds a new entry to references;
   * an unknown path raises RemoteException rather than returning null.
   */
  public Serializable lookup(String path) throws RemoteException{
    Object obj = bindings.get(path);
    if (obj == null) {throw new RemoteException("Not registered: "+path);}
    return export(obj);
  }
  /**
   * The id must be present in references or a RemoteException is raised. Arguments must be null,
   * an array or a StrawArrayReference, and anything else is rejected with
   * IllegalArgumentException. Results that implement Remote come back as new references, and other
   * results go through checkAndConvert.
   */
  public Serializable call(Integer referenceId, String name, Object args) 
      throws RemoteException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    try {
      Object obj,o;
      
      if (debug) {
        System.out.println("calling for "+name);
      }
      
      obj = references.get(referenceId);
      if (obj == null) {
        if (debug) {
          System.out.println("Bad reference!");
        }
        if (debug) {System.out.println(referenceId);}
        if (debug) {System.out.println(references);}
        throw new RemoteException("Bad reference: "+referenceId.toString());
      }
      
      if (debug) {System.out.println("the obj to call on is "+obj);}
      if (debug) {System.out.println("args: "+args);}
      
      // Turns wire-form arguments back into the objects the target method expects; an empty array
      // passes through unchanged because importArray would have nothing to replace.
      if (args == null) {
        args = null;
      } else if (args.getClass().isArray()) {
        args = (Object[])args;
        if (args != null && ((Object[])args).length > 0) {
          args = importArray((Object[])args);
        }
      } else if (args instanceof StrawArrayReference) {
        args = importArrayReference((StrawArrayReference)args);
      } else {
        throw new IllegalArgumentException();
      }
      
      o = null;
      try {
        o = invoke(obj, name, (Object[])args);
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
      
      if (debug) {System.out.println("Success! "+name);}
      // Remote results are exported by reference even when they would serialize, so the caller
      // keeps working on the server's object.
      if (o instanceof Remote) {
        if (debug) {System.out.println("Object declared Remote, returning reference.");}
        return (Serializable)(export(o));
      }
      
      if (debug) {System.out.println("Converting object to return it.");}
      // If conversion throws, the exception is only printed and the unconverted result is
      // returned.
      try {
        o = checkAndConvert(o);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (o == null) {
        if (debug) {System.out.println("returning null");}
      } else {
        if (debug) {System.out.println("Returning "+o+" "+o.getClass()+" from "+name);}
      }
      return (Serializable)o;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }
  
  /**
   * Finds a public method by name and by the runtime classes of the arguments, then calls it; a
   * null argument is matched as Object, and null args mean a no-argument method. Example: for args
   * ("x", 3) the classes are {String, Integer}, so a method m(String, int) is missed by getMethod
   * and then found by getMethodTheHardWay after Integer becomes int.
   */
  public static Object invoke(Object obj, String name, Object[] objects) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    if (debug) {System.out.println("invoke");}
    Class cls = obj.getClass();
    Method m = null;
    Class[] classes;
    if (objects == null) {
      classes = null;
    } else if (objects.length == 0) {
      classes = new Class[0];
    } else {
      classes = new Class[objects.length];
      for (int x=0; x < objects.length; x++) {
        if (objects[x] instanceof java.lang.reflect.Proxy) {}
        if (objects[x] != null) {
          classes[x] = objects[x].getClass();
        } else {
          classes[x] = Object.class;
        }
      }
      if (debug) {
        System.out.print("incoming remote call "+cls.getName()+"."+name+"(");
        for (int x=0; x < objects.length; x++) {
          if (objects[x] == null) {
            System.out.print("null,");
          } else {
            System.out.print(objects[x].getClass() + ",");
          }
        }
        System.out.println(")");
      }
    }
    
    try {
      m = cls.getMethod(name, classes);
    } catch (NoSuchMethodException e) {
      m = getMethodTheHardWay(cls, name, classes);
    }
    if (debug) {System.out.println(m);}
    m.getModifiers();
    
    // Iterators and collection views often belong to non-public implementation classes, where
    // Method.invoke raises IllegalAccessException; the kludge methods call the common methods
    // through the public interface instead.
    if (obj instanceof Collection) {
      Collection c = (Collection)obj;
      return collectionKludge(c, m, name, objects);
    } else if (obj instanceof Enumeration) {
      Enumeration e = (Enumeration)obj;
      return enumerationKludge(e, m, name, objects);
    } else if (obj instanceof Iterator) {
      Iterator i = (Iterator)obj;
      return iteratorKludge(i, m, name, objects);
    } else {
      return m.invoke(obj, objects);
    }
  }
  
  /**
   * iterator, toArray and toString are called on the Collection interface; any other name uses the
   * reflected method, and an access failure is rethrown.
   */
  public static Object collectionKludge(Collection obj, Method m, String name, Object[] objects) 
      throws InvocationTargetException, IllegalAccessException 
  {
    try {
      if (name.equals("iterator")) {
        return obj.iterator();
      } else if (name.equals("toArray")) {
        return obj.toArray();
      } else if (name.equals("toString")) {
        return obj.toString();
      } else {
        Object result = m.invoke(obj, objects);
        return result;
      }
    } catch (IllegalAccessException e) {
      if (debug) {System.out.println("Unkludged method: "+name);}
      throw e;
    }
  }
  
  /**
   * hasNext is boxed to Boolean so it can travel as a Serializable result, while next returns the
   * element itself for call to return or export.
   */
  public static Object iteratorKludge(Iterator obj, Method m, String name, Object[] objects) 
      throws InvocationTargetException, IllegalAccessException 
  {
    try {
      if (name.equals("hasNext")) {
        return Boolean.valueOf(obj.hasNext());
      } else if (name.equals("next")) {
        return obj.next();
      } else if (name.equals("toString")) {
        return obj.toString();
      } else {
        Object result = m.invoke(obj, objects);
        return result;
      }
    } catch (IllegalAccessException e) {
      if (debug) {System.out.println("Unkludged method: "+name);}
      throw e;
    }
  }
  
  /**
   * The Iterator names hasNext and next are answered by casting to Iterator, which only succeeds
   * for objects that implement both interfaces.
   */
  public static Object enumerationKludge(Enumeration obj, Method m, String name, Object[] objects) 
      throws InvocationTargetException, IllegalAccessException 
  {
    try {
      if (name.equals("hasNext")) {
        return new Boolean(((Iterator)obj).hasNext());
      } else if (name.equals("next")) {
        return ((Iterator)obj).next();
      } else if (name.equals("hasMoreElements")) {
        return Boolean.valueOf(obj.hasMoreElements());
      } else if (name.equals("nextElement")) {
        return obj.nextElement();
      } else if (name.equals("toString")) {
        return obj.toString();
      } else {
        Object result = m.invoke(obj, objects);
        return result;
      }
    } catch (IllegalAccessException e) {
      if (debug) {System.out.println("Unkludged method: "+name);}
      throw e;
    }
  }
  
  /**
   * First rewrites Integer, Double and Boolean argument classes in place to int, double and
   * boolean, so the caller's array changes. It then tries getMethod, then retries with the first
   * argument class replaced by the first interface of its superclass, and finally scans all
   * methods with getMethodExhaustively. classes must be non-empty, since classes[0] is read before
   * any check.
   */
  public static Method getMethodTheHardWay(Class cls, String name, Class[] classes) throws IllegalAccessException, NoSuchMethodException {
    for (int x=0; x < classes.length; x++) {
      if (classes[x].equals(Integer.class)) {
        classes[x] = Integer.TYPE;
      }
      if (classes[x].equals(Double.class)) {
        classes[x] = Double.TYPE;
      }
      if (classes[x].equals(Boolean.class)) {
        classes[x] = Boolean.TYPE;
      }
    }
    Class cz;
    if (debug) {System.out.println("Trying to find method "+name+" on "+cls.getName());}
    if (debug) {System.out.println(classes.length);}
    if (debug) {System.out.println(classes[0]);}
    if (debug) {System.out.println(classes[0].getName());}
    if (debug) {System.out.println(classes[0].getSuperclass());}
    cz = classes[0].getSuperclass();
    Class[] ints;
    if (cz != null) {
      ints = cz.getInterfaces();
      for (int x=0; x < ints.length; x++) {
        if (debug) {System.out.println(ints[x]);}
      }
    }
    // Saved before classes[0] may be overwritten by the interface retry below.
    Class argument = classes[0];
    try {
      return cls.getMethod(name, classes);
    } catch (NoSuchMethodException e) {
      // Example: an ArrayList argument has superclass AbstractList, whose first interface is List,
      // so a method declared as m(List) is found on this retry.
      if (classes.length != 0 && classes[0] != Object.class && 
        classes[0].getSuperclass() != null) 
      {
        Class[] tmpCls = classes[0].getSuperclass().getInterfaces();
        if (tmpCls != null && tmpCls.length != 0) {
          classes[0] = tmpCls[0];
        }
      }
      try {
        return cls.getMethod(name, classes);
      } catch (NoSuchMethodException f) {
        // the search matches the argument's own class, not the interface tried above
        classes[0] = argument;
        return getMethodExhaustively(cls, name, classes);
      }
   }
  }
  
  /**
   * Returns the first public method with this name and the same parameter count for which
   * matchClass accepts every argument class. Candidates are taken in getMethods order, which is
   * not fixed, so when several overloads fit, which one is returned is not defined. If none fits,
   * NoSuchMethodException carries the name.
   */
  public static Method getMethodExhaustively(Class cls, String name, Class[] classes) throws NoSuchMethodException {
    Method[] methods = cls.getMethods();
    Method m = null;
    for (int x=0; x < methods.length; x++) {
      m = methods[x];
      if (m.getName().equals(name)) {
        Class[] args = m.getParameterTypes();
        if (args.length == classes.length) {
          for (int y=0; y < classes.length; y++) {
            boolean b = matchClass(classes[y], args[y]);
            if (debug) {System.out.println(classes[y]+" ? "+args[y]+" = "+b+"("+y+"/"+classes.length+")");}
            if (!b) {
              m = null;
              break;
            }
          }
          if (m != null) {return m;}
        }
      }
    }
    throw new NoSuchMethodException(name);
  }
  
  /**
   * True when second is Object, equals first, or is a supertype of first. Example: (Integer,
   * Number) gives true, but (Number, Integer) gives false. A primitive first, such as int after
   * the rewrite in getMethodTheHardWay, matches only int or Object, because isAssignableFrom does
   * not box.
   */
  public static boolean matchClass(Class first, Class second) {
    if (debug) {System.out.println(first+" ?= "+second);}
    if (second.equals(Object.class)) {
      return true;
    } else if (first.equals(second)) {
      return true;
    } else {
      if (debug) {System.out.println(second.isAssignableFrom(first));}
      if (debug) {System.out.println(first.isAssignableFrom(second));}
      if (second.isAssignableFrom(first)) {
        return true;
      } else {
        return false;
      }
    }
  }
  
  /**
   * null serializes, so it passes through unchanged; anything that fails the trial write is handed
   * to convert.
   */
  public Serializable checkAndConvert(Object o) {
    if (check(o)) {
      Serializable s = (Serializable)o;
      return s;
    } else {
      return convert(o);
    }
  }
  /**
   * Object arrays go to convertArray, and any other value is exported as a single StrawReference.
   */
  public Serializable convert(Object o) {
    Class c = o.getClass();
    if (c.isArray()) {
      return convertArray((Object[])o);
    } else {
      return export(o);
    }
  }
  /**
   * Only the first element is test-serialized: if it passes, the whole array is returned as is,
   * and otherwise every element is exported.
   */
  public Serializable convertArray(Object[] oarr) {
    if (oarr == null) {
      return null;
    } else if (oarr.length == 0) {
      return oarr;
    } else if (check(oarr[0])) {
      return (Serializable)oarr;
    } else {
      return exportArray(oarr);
    }
  }
  /**
   * Tests serializability by actually writing o to an ObjectOutputStream over a BlackHoleStream,
   * so each check does the full serialization work. Any exception, including one from a
   * non-serializable nested field, counts as false.
   */
  public boolean check(Object o) {
    try {
      ObjectOutputStream oos;
      OutputStream os = new BlackHoleStream();
      oos = new ObjectOutputStream(os);
      oos.writeObject(o);
      oos.close();
      return true;
    } catch (NotSerializableException e) {
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
  
  public GenericStrawBroker() {}
  
  /**
   * Takes the object first and the path second, the reverse of Hashtable.put.
   */
  public void bind(Object o, String s) {
    bindings.put(s, o);
  }
  
  /**
   * Lists the interfaces of o's class and of each superclass, from the concrete class upward, with
   * duplicates skipped via h; getInterfaces returns only direct interfaces. Example: for ArrayList
   * the list is List, RandomAccess, Cloneable, Serializable, then Collection from
   * AbstractCollection, while List from AbstractList is skipped as a duplicate.
   */
  public StrawReference export(Object o) {
    Class c = o.getClass();
    Class[] interfaces;
    Vector v = new Vector();
    Hashtable h = new Hashtable();
    while (c != null) {
      interfaces = c.getInterfaces();
      for (int x=0; x < interfaces.length; x++) {
        if (h.get(interfaces[x]) == null) {
          v.addElement(interfaces[x]);
          h.put(interfaces[x], interfaces[x]);
        }
      }
      c = c.getSuperclass();
    }
    Class[] carr = new Class[v.size()];
    for (int x=0; x < v.size(); x++) {
      carr[x] = (Class)v.elementAt(x);
    }
    Integer i = new Integer(referenceIds.nextInt());
    references.put(i, o);
    return new StrawReference(i, o.getClass(), carr);
  }
  /**
   * Gathers interfaces as export does, but from the array's component type, and exports each
   * element separately under its own id.
   */
  public StrawArrayReference exportArray(Object[] o) {
    Class c = o.getClass().getComponentType();
    Class[] interfaces;
    Vector v = new Vector();
    Hashtable h = new Hashtable();
    while (c != null) {
      interfaces = c.getInterfaces();
      for (int x=0; x < interfaces.length; x++) {
        if (h.get(interfaces[x]) == null) {
          v.addElement(interfaces[x]);
          h.put(interfaces[x], interfaces[x]);
        }
      }
      c = c.getSuperclass();
    }
    Class[] carr = new Class[v.size()];
    for (int x=0; x < v.size(); x++) {
      carr[x] = (Class)v.elementAt(x);
    }
    StrawReference[] srarr = new StrawReference[o.length];
    for (int x=0; x < o.length; x++) {
      srarr[x] = export(o[x]);
    }
    return new StrawArrayReference(c, carr, srarr);
  }
  
  /**
   * The new array keeps the incoming component type; elements that are not references pass through
   * unchanged.
   */
  public Object[] importArray(Object[] objects) {
    Class c = objects.getClass().getComponentType();
    Object arr = Array.newInstance(c, objects.length);
    for (int x=0; x < objects.length; x++) {
      Array.set(arr, x, importObject(objects[x]));
    }
    return (Object[])arr;
  }
  /**
   * A reference whose isLocal reports true is resolved directly from references by its id.
   * Otherwise the owning broker is looked up over RMI at the reference's address and port under
   * the name StrawBroker and wrapped in a StrawProxy. A failing isLocal is treated as remote, and
   * a failed remote lookup yields null.
   */
  public Object importObject(Object obj) {
    if (obj instanceof StrawReference) {
      StrawReference ref = (StrawReference)obj;
      System.out.println("Importing object for reference: "+ref);
      boolean local = false;
      try {
        local = ref.isLocal();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (debug) {System.out.println("LOCAL: "+local);}
      if (local) {
        obj = references.get(ref.getId());
      } else {
        try {
          InetAddress addr = ref.getAddress();
          int port = ref.getPort();
          System.out.println("Reference port: "+port);
          String str = "//"+addr.getHostAddress()+":"+ (new Integer(port)).toString() +"/StrawBroker";
          System.out.println("Looking up broker at "+str);
          StrawBroker broker = (StrawBroker)Naming.lookup(str);
          obj = (StrawProxy.newInstance(broker, ref));
        } catch (Exception e) {
          e.printStackTrace();
          obj = null;
        }
      }
    } else if (obj instanceof StrawArrayReference) {
      obj = importArrayReference((StrawArrayReference)obj);
    }
    return obj;
  }
  /**
   * The array's component type is the class of the first imported element, so every other element
   * must be assignable to it, or Array.set throws IllegalArgumentException.
   */
  public Object[] importArrayReference(StrawArrayReference ref) {
    System.out.println("ImportArrayReference");
    Object o;
    StrawReference[] refs = ref.getRefs();
    Object item = importObject(refs[0]);
    o = Array.newInstance(item.getClass(), refs.length);
    for (int x=0; x < refs.length; x++) {
      Array.set(o, x, importObject(refs[x]));
    }
    return (Object[])o;
  }
}
