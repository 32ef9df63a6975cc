/*
 * Base for dynamic-proxy handlers. toString, hashCode and equals are answered locally from the
 * proxy's identity, and every other call is passed to the subclass's callMethod with its
 * arguments. Only the method name is forwarded, not its parameter types, so overloads must be told
 * apart on the far side by the arguments alone.
 */
package quaberix.straw;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public abstract class RemoteProxy implements InvocationHandler, Serializable{
  /**
   * Defaults to true, so every call other than toString prints its method and arguments.
   */
  public static boolean debug = true;
  
  Class[] interfaces;
  protected String url;
  protected String name;
  
  public RemoteProxy() {}

  public RemoteProxy(Class[] interfaces, String url, String name) {
    this.interfaces = interfaces;
    this.url = url;
    this.name = name;
  }
  
  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable{
    System.out.println("--> "+m.getName());
    System.out.flush();
    m.getDeclaringClass();
    if (m.getName().equals("toString")) {
      return proxyToString(proxy);
    } else if (debug) {
      System.out.print("invoke(" + m + ", [");
      if (args != null) {
        for (int x=0; x < args.length; x++) {
          if (debug) {System.out.print(args[x]+",");}
        }
      }
      if (debug) {System.out.println("])");}
    }
    if (m.getName().equals("hashCode")) {
      return proxyHashCode(proxy);
    } else if (m.getName().equals("equals")) {
      return proxyEquals(proxy, args);
    } else {
      try {
        return callMethod(m.getName(), args);
      } catch (Exception e) {
        e.printStackTrace();
        // A checked exception that the interface method does not declare reaches the proxy's
        // caller as UndeclaredThrowableException, as java.lang.reflect.Proxy does.
        throw e;
      }
    }
  }
  
  public abstract Object callMethod(String methodName, Object[] data) throws Exception;
  
  /**
   * Uses the identity hash, which agrees with the identity comparison in proxyEquals.
   */
  protected Integer proxyHashCode(Object proxy) {
    if (debug) {System.out.println(System.identityHashCode(proxy));}
    return new Integer(System.identityHashCode(proxy));
  }
  
  /**
   * Receives the whole argument array of equals, so the array branch returns true for a
   * one-element array holding this proxy; in every other case the result is false, since an array
   * is never the proxy itself.
   */
  protected Boolean proxyEquals(Object proxy, Object other) { 
    if (debug) {System.out.println("proxyEquals");}
    if (debug) {System.out.println("proxy: "+proxy);}
    if (debug) {System.out.println("other: "+other);}
    if (debug) {System.out.println(proxy == other);}
    Class c = other.getClass();
    Object[] oa;
    if (c.isArray()) {
      oa = (Object[])other;
      if (debug) {System.out.println("Array: "+oa.length);}
      if (debug) {System.out.println("{");}
      for (int x=0; x < oa.length; x++) {
        if (debug) {System.out.println(oa[x]);}
      }
      if (debug) {System.out.println("}");}
      if (oa.length == 1 && oa[0] == proxy) {return Boolean.TRUE;}
    }
    return proxy == other ? Boolean.TRUE: Boolean.FALSE;
  }
  
  protected String proxyToString(Object proxy) {
    String s = "RemoteProxy: <"+url+">";
    return s;
  }

  
}
