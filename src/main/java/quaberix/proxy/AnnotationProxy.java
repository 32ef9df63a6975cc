/*
 * Builds dynamic proxies that act as the wrapped container for its own interfaces and as an
 * Annotated for the last interface. newInstance lists the interfaces, and makeObjects pairs each
 * one with a delegate. DelegationProxy.invoke then sends each call to the first delegate whose
 * interface is the declaring type or a subtype of it. The annotation object lives in the handler,
 * so it belongs to the proxy and not to the wrapped container.
 */
package quaberix.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import quaberix.BadPathException;
import quaberix.tree.Container;

public class AnnotationProxy extends DelegationProxy {

  public AnnotationProxy(Container object, Annotated annotation, Class allInterfaces[]) throws BadPathException {

    super(allInterfaces, makeObjects(object, annotation, allInterfaces));

    System.out.println("new annotation proxy!");
  }

  public AnnotationProxy(Container object, Class allInterfaces[]) throws BadPathException {

    super(allInterfaces, makeObjects(object, allInterfaces));

    System.out.println("new annotation proxy!");
  }

  private static Object[] makeObjects(Container object, Class[] interfaces) throws BadPathException {
     return makeObjects(object, new Annotation(""), interfaces);
  }
  
  /**
   * Delegate i serves interfaces[i], and callers put Annotated last, so the array is never empty.
   * For [Container, Serializable, Annotated], the delegates are object, object, annotation. debug
   * here is DelegationProxy's static flag, which starts out true.
   */
  private static Object[] makeObjects(Container object, Annotated annotation, Class[] interfaces) throws BadPathException {

    System.out.println("Making Annotation Proxy: "+object.getAbsolutePath());

    Object objects[] = new Object[interfaces.length];
    int x ;
    for (x = 0; x < interfaces.length - 1; x++) {
      objects[x] = object;
      if (debug) {System.out.println(x + ": " + objects[x] + "");}
      if (debug) {System.out.println(interfaces[x] + " <-> " + objects[x]);}
    }

    // the last interface (Annotated) is served by the annotation
    objects[x] = annotation;

    if (debug) {
      System.out.println(interfaces[x] + " <-> " + objects[x]);
    }

    return objects;
  }

  public Object invoke(Object proxy, Method m, Object args[]) throws Throwable {

    System.out.println("annotation proxy invocation");

    Object o = super.invoke(proxy, m, args);

    // DelegationProxy has already answered toString with proxyToString, so o holds that string and
    // this only adds a prefix.
    if (m.getName().equals("toString")) {
      return "AnnotationProxy - " + (String) o;
    } else {
      return o;
    }
  }


  public static Object newInstance(Container obj, Annotated a) {

    if (debug) {System.out.println("Making annotation for " + obj);}

    // Only the interfaces that the runtime class declares directly are copied; those of its
    // superclasses are not. Any failure while building is printed, and the method returns null.
    Class interfaces[] = obj.getClass().getInterfaces();
    Class allInterfaces[] = new Class[interfaces.length + 1];

    int x;
    for (x = 0; x < interfaces.length; x++) {
      allInterfaces[x] = interfaces[x];
      if (debug) {System.out.println("Has interface " + interfaces[x]);}
    }
    allInterfaces[x] = Annotated.class;

    if (debug) {System.out.println("Annotating.makeAnnotation("+obj+")");}

    try {
      InvocationHandler handler = new AnnotationProxy(obj, a, allInterfaces);
      if (debug) {System.out.println("new annotation proxy: "+handler);}

      return Proxy.newProxyInstance(
              obj.getClass().getClassLoader(),
              allInterfaces,
              handler);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

}
