/*
 * Wraps any object in a proxy that also acts as a Container with its own name and parent.
 * makeProxy adds Container to the object's interfaces and pairs it with a fresh GenericContainer;
 * the object itself serves every other interface. The handler keeps the parent itself and builds
 * getAbsolutePath from it, so the path reflects where the proxy was placed.
 */
package quaberix.proxy;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

/**
 * DelegationProxy for Containers.
 * This class has a single delegate object, which is served up unless you try invoking
 * methods specified by Container, and deals with path information so you get 
 * getAbsolutePath() correct. 
 *
 */

public class GenericContainerProxy extends DelegationProxy implements Remote {
  
  public static boolean debug = false;
  /**
   * This class's overridden accessors use this field; DelegationProxy's field of the same name
   * stays unused for this handler.
   */
  Container parent;
  String name;

  public void setParentContainer(Container c) {
    parent = c;
  }

  public Container getParentContainer() {
    return parent;
  }

  public String getAbsolutePath() {
    if (parent == null) return "/";
    
    String path = parent.getAbsolutePath();
    // With parent path / and name a, the result is /a; with parent path /a and name b, it is /a/b.
    if (!path.equals("/")) 
      path += "/";
    
    return path + name;
  }
  
  //--------------------------------------------------------------------------------

  public static Container newInstance(String name, Object realContainer) {
    return makeProxy(name, realContainer);
  }

  public static Container makeProxy(String name, Object obj) {

    Class interfaces[] = obj.getClass().getInterfaces();
    Class allInterfaces[] = new Class[interfaces.length+1];
    int x;
    for (x=0;x<interfaces.length;x++) {
      allInterfaces[x] = interfaces[x];
    }
    allInterfaces[x] = Container.class;


    System.out.println("Calling newProxyInstance() with ClassLoader as " + obj.getClass().getClassLoader());

    return (Container) Proxy.newProxyInstance(
            obj.getClass().getClassLoader(),
            allInterfaces,
            new GenericContainerProxy(name, obj, allInterfaces));
  }

  public GenericContainerProxy(String name, Object object, Class interfaces[]) {
    super(interfaces, makeObjects(name, object, interfaces));
    this.name = name;
  }

  private static Object[] makeObjects(String name, Object object, Class interfaces[]) {

    Object objects[] = new Object[interfaces.length];
    int x ;
    for (x=0;x<interfaces.length-1;x++) {
      objects[x] = object;
    }
    // Container methods reach this GenericContainer only when none of the object's own interfaces
    // is Container or extends it, because DelegationProxy takes the first match.
    objects[x] = new GenericContainer(name);
    return objects;
  }

  public Object invoke(Object proxy, Method m, Object args[]) throws Throwable {

    if (m.getName().equals("getParentContainer")) {
      if (debug) {System.out.println("GenericContainerProxy.getParentContainer");}
      return getParentContainer();
    }

    if (m.getName().equals("setParentContainer")) {
      if (debug) {System.out.println("GenericContainerProxy.setParentContainer");}
      // There is no return here, so the call continues into DelegationProxy.invoke, which records
      // it again and then forwards it to a delegate.
      setParentContainer((Container) args[0]);
    }

    if (m.getName().equals("getAbsolutePath")) {
      if (debug) {System.out.println("GenericContainerProxy.getAbsolutePath");}
      return getAbsolutePath();
    }
        
    return super.invoke(proxy, m, args);
  }
}
