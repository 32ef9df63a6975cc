package quaberix.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;

/**
 * This class passes incoming requests on to the wrapped object,
 * looking up a method of the same name and argument types on it.
 *
 */

public class InterfaceProxy implements InvocationHandler, Remote {

  public static Object newInstance(Object obj, Class inter) {

    Class interfaces[] = obj.getClass().getInterfaces();
    Class allInterfaces[] = new Class[interfaces.length+1];
    int x;
    for (x=0;x<interfaces.length;x++) {
      allInterfaces[x] = interfaces[x];
    }
    // inter is added last. Its methods must exist as public methods on obj with the same
    // parameter types.
    allInterfaces[x] = inter;

    return Proxy.newProxyInstance(
            obj.getClass().getClassLoader(),
            allInterfaces,
            new InterfaceProxy(obj));
  }

  //--------------------------------------------------------------------------------

  private Object obj;

  private InterfaceProxy(Object obj) {
    this.obj = obj;
  }

  public Object invoke(Object proxy, Method m, Object args[]) throws Throwable {

    Object result;
    try {
      System.out.println("before method " + m.getName());

      System.out.println("Trying to call " + m.getName() + " on " + obj.getClass());

      Class c = obj.getClass();
      // The method is looked up with the parameter types the interface declares.
      Class[] classes = m.getParameterTypes();

      // The lookup raises NoSuchMethodException when no method matches, which is rethrown as a
      // RuntimeException.
      Method target = c.getMethod(m.getName(), classes);

      result = target.invoke(obj, args);

    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException("unexpected invocation exception: " +
              e.getMessage());
    } finally {
      System.out.println("after method " + m.getName());
    }
    System.out.println("returning " +result);
    return result;
  }

}
