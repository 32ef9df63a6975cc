/*
 * Routes each call on a dynamic proxy to one of several delegates, chosen by the interface that
 * declares the method. interfaces and delegates are parallel arrays: delegates[i] serves
 * interfaces[i]. invoke first answers a fixed set of method names itself, then scans the arrays in
 * order. Anything left unmatched goes to invokeNotDelegated, which subclasses can override. The
 * handler saves and restores both arrays together as one Pair.
 */
package quaberix.proxy;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import quaberix.Database;
import quaberix.tree.Container;
import quaberix.util.Pair;

/**
 * This class implements an InvocationHandler which passes incoming requests on to one of
 * its delegate objects, depending on which interface the method came from.
 * The delegate should implement the same interface or a superclass.
 *
 */

public class DelegationProxy implements InvocationHandler, Serializable {
  /**
   * Starts out true, so every dispatch prints a trace until the flag is cleared; subclasses that
   * do not declare their own debug read this flag.
   */
  public static boolean debug = true;
  Container parent;

  public Class interfaces[];
  public Object delegates[];

  public DelegationProxy() {
    interfaces = null;
    delegates = null;
  }

  public DelegationProxy(Class interfaces[], Object delegates[]) {
    try {
      // Both arrays are cloned, so later changes to the caller's arrays do not alter routing. A
      // null array fails here, and its exception is rethrown as it is.
      this.interfaces = interfaces.clone();
      this.delegates = delegates.clone();
    } catch (Throwable t) { throw rethrow(t);}
  }

  /**
   * The interfaces of a class and of its superclasses, each once, leaving out skip.
   */
  public static Class[] allInterfaces(Class c, Class skip) {
    java.util.Vector all = new java.util.Vector();
    // getInterfaces lists only the interfaces a class declares directly, and each interface keeps
    // the place where it first appears. For B extends A, where B implements X and A implements X
    // and Y, the result is [X, Y].
    for (; c != null; c = c.getSuperclass()) {
      Class[] cs = c.getInterfaces();
      for (int x = 0; x < cs.length; x++)
        if (cs[x] != skip && !all.contains(cs[x]))
          all.add(cs[x]);
    }
    return (Class[]) all.toArray(new Class[all.size()]);
  }

  public void setParentContainer(Container p) {
    parent = p;
  }

  public Container getParentContainer() {
    return parent;
  }

  public Object invoke(Object proxy, Method m, Object args[]) throws Throwable {

    Class declaringClass = m.getDeclaringClass();

      // Methods are recognised by name alone, whatever type declares them or whatever arguments
      // they take. So any method named toString, writeObject, readObject, hashCode, equals or
      // delete is answered here.
      if (m.getName().equals("toString")) return proxyToString(proxy);
      if (debug) {
        System.out.print("invoke(" + m + ", [");
      }
      if (args != null) for (int x = 0; x < args.length; x++)
        if (debug) {
        System.out.print(args[x] + ",");
      }
      if (debug) {
        System.out.println("])");
      }

      if (m.getName().equals("writeObject")) {
        writeObject((ObjectOutput) args[0]);
        return null;
      }

      if (m.getName().equals("readObject")) {
        readObject((ObjectInput) args[0]);
        return null;
      }

      if (m.getName().equals("setParentContainer")) {
        // The parent is recorded here, and the call then continues into the scan below, so the
        // matching delegate receives it as well.
        setParentContainer((Container) args[0]);
      }
      if (m.getName().equals("getParentContainer")) {
        return getParentContainer();
      }

      if (m.getName().equals("hashCode")) {
        return proxyHashCode(proxy);
      }

      if (m.getName().equals("equals")) {
        return proxyEquals(proxy, args);
      }

      if (m.getName().equals("delete")) {
        Database.main.delete((Container) proxy);
        return void.class;
      }

      for (int i=0;i<interfaces.length;i++) {
        // The first interface that is the declaring type or a subtype of it wins, so order
        // matters. A method of Annotated goes to the delegate paired with Annotated, and a
        // Container method goes to the earliest interface that is Container or extends it.
        if (declaringClass.isAssignableFrom(interfaces[i])) {
          try {
            if (debug) {
              System.out.println("Delegating " + m + " to " + delegates[i]);
            }
            Object result = m.invoke(delegates[i], args);
            // A container moved in here has this proxy, not the object behind it, as its parent.
            if (m.getName().equals("move") && (args[args.length - 1] instanceof Container))
              ((Container) args[args.length - 1]).setParentContainer((Container) proxy);
            return result;
          } catch (InvocationTargetException e) {
            // The delegate's own exception reaches the proxy's caller in place of the reflection
            // wrapper.
            throw e.getTargetException();
          }
        }
      }
      return invokeNotDelegated(proxy, m, args);
  }

  protected Object invokeNotDelegated (Object proxy, Method m, Object args[]) throws Throwable {
    throw new InternalError("unexpected method dispatched: " + m);
  }

 //-------------------------------------------------------------------------------------------

  protected Integer proxyHashCode(Object proxy) {
    if (debug) {System.out.println(System.identityHashCode(proxy));}
    // Uses the identity hash of the proxy, which agrees with proxyEquals treating only the same
    // proxy as equal.
    return new Integer(System.identityHashCode(proxy));
  }


  /**
   * array is the whole argument array of equals. For [other], the result is TRUE only when other
   * is this very proxy.
   */
  protected Boolean proxyEquals(Object proxy, Object array) {
      if (debug) {System.out.println("proxyEquals");}
      if (debug) {System.out.println("proxy: " + proxy);}
      if (debug) {System.out.println("other: " + array);}
      if (debug) {System.out.println(proxy == array);}

      Class arrayClass = array.getClass();

      if (arrayClass.isArray()) {
        Object arrayObject[] = (Object[]) array;
        if (debug) {System.out.println("Array: " + arrayObject.length);}

        if (debug) {System.out.println("{");}
        for (int x = 0; x < arrayObject.length; x++)
          if (debug) {System.out.println(arrayObject[x]);}
        if (debug) {System.out.println("}");}

        if (arrayObject.length == 1 &&
            arrayObject[0] == proxy) {
          return Boolean.TRUE;
        }
      }

      return (proxy == array) ?
              Boolean.TRUE :
              Boolean.FALSE;
  }

  protected String proxyToString(Object proxy) {
    String s = "DelegationProxy: [";
    // A comma follows each delegate, so two delegates a and b give "DelegationProxy: [a,b,]".
    for (int x = 0; x < delegates.length; x++)
      s += delegates[x] + ",";
    s += "]";
    return s;
  }

 //-------------------------------------------------------------------------------------------

  public void readObject(ObjectInput in) {
     if (debug) {System.out.println("DelegationProxy.readObject()");}
    try {
      // Expects the Pair that writeObject stores, with the interfaces first and the delegates
      // second. Any failure is printed, not thrown.
      Pair p = (Pair) in.readObject();
      interfaces = (Class[]) p.first;
      delegates = (Object[]) p.second;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void writeObject(ObjectOutput out) {
    try {
       out.writeObject(new Pair(interfaces, delegates));
    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  /**
   * The unchecked cast to T lets a checked exception leave the constructor without being declared.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { 
    throw (T) thrown;
  }
}
