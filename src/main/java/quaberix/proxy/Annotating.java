package quaberix.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

/**
 * A container that replaces each entered child with an annotation proxy under the same name.
 */
public class Annotating extends GenericContainer {

  public static boolean debug = false;


  public Annotating() {
    this("");
  }

  public Annotating(String name) {
    super(name);
  }

  public void enterfunc(Container object) {
    try {
      // The old entry is removed first so the proxy does not sit beside the object it wraps; an
      // object that cannot be wrapped stays as it is. Any failure is only printed.
      Object annotation = makeAnnotation(object);
      if (annotation == null) return;
      removeByName(object.getName());
      add(annotation);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Create an annotation object, for annotating the given
   * object. The object must implement all the interfaces
   * implemented by "obj", as well as Annotated.
   */
  public Object makeAnnotation(Container obj) {

    if (debug) {
      System.out.println("Making annotation for " + obj);
    }

    // The interfaces of the runtime class and its superclasses are copied, so a container stays
    // one.
    Class interfaces[] = DelegationProxy.allInterfaces(obj.getClass(), Annotated.class);
    Class allInterfaces[] = new Class[interfaces.length + 1];

    int x;
    for (x = 0; x < interfaces.length; x++) {
      allInterfaces[x] = interfaces[x];
      if (debug) {
        System.out.println("Has interface " + interfaces[x]);
      }
    }
    // Annotated must stay last, because AnnotationProxy maps the final slot to the annotation.
    allInterfaces[x] = Annotated.class;

    if (debug) {
      System.out.println("Annotating.makeAnnotation("+obj+")");
    }

    try {
      InvocationHandler handler = new AnnotationProxy(obj, allInterfaces);
      if (debug) {
        System.out.println("new annotation proxy: "+handler);
      }

      // The proxy uses the wrapped object's own class loader so its interfaces resolve the same
      // way. Any failure returns null.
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
