/*
 * Stands in for the object at a database path. The handler holds only a name and the path, and it
 * resolves the object through Database.main.root. newInstance resolves the path once to learn the
 * object's interfaces and class loader. invoke answers equality, naming, hashing, deletion and
 * serialization itself and forwards every other call to the resolved object. Serializing writes
 * only the name and the path, and reading resolves the path again.
 */
package quaberix.proxy;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.Vector;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.tree.Container;

/**
 * Look up an Object each time its invoke() is called.
 */
public class SoftProxy implements InvocationHandler, Remote {

   public static boolean debug = false;

   /**
    * getName returns this value without resolving the path, so it comes from the caller and not
    * from the object.
    */
   String name;
   public String path;
   /**
    * Not part of what writeObject stores, which holds only the name and the path.
    */
   private transient Object obj = null;

   /**
     * Create a proxy. The resulting Container by calling any methods
     * on the proxy from the passed SoftReference will cause the
    * Object found at the path encoded within it to be looked up
    * in the Database, and from there the method will be invoked on the
    * Object.
    */
   public static Container newInstance(SoftReference ref) throws BadPathException {
      return newInstance(ref.name, ref.path);
   }

   public static Container newInstance(String n, String s) throws BadPathException {
      Object obj = Database.main.root.resolve(s);

      if (debug) {
         System.out.println("obj: " + obj);
      }

      return (Container) Proxy.newProxyInstance(
              obj.getClass().getClassLoader(),
              getInterfaces(obj.getClass().getInterfaces()),
              new SoftProxy(n, s));
   }

   public SoftReference getReference() {
      return new SoftReference(name, path);
   }

   private static Class[] getInterfaces(Class[] old) {
      Vector list = new Vector();
      boolean found = false;
      boolean found2 = false;
      for (int i = 0; i < old.length; i++) {

         list.addElement(old[i]);

         if (old[i].equals(Serializable.class)) found = true;
         if (old[i].equals(SerializableProxy.class)) found2 = true;
      }

      if (!found) list.addElement(Serializable.class);
      if (!found2) list.addElement(SerializableProxy.class);

      Object objs[] = list.toArray();
      Class classes[] = new Class[objs.length];
      for (int j = 0; j < objs.length; j++) {
         classes[j] = (Class) objs[j];
      }
      return classes;
   }

   private SoftProxy(String n, String s) {
      name = n;
      path = s;
   }

   public Object invoke(Object proxy, Method m, Object args[]) throws Throwable {

      Object result;
      try {
         if (debug) {
            System.out.println("path: " + path);
         }
         if (debug) {
            System.out.println("before link method " + obj + " " + m.getName());
         }
         if (m.getName().equals("equals")) {
            if (debug) {
               System.out.println(args[0] + "?=" + this.toString());
            }
            // Equal only to another proxy whose handler is a SoftProxy with the same path. Names
            // are not compared, so proxies for one path with different names count as equal.
            if (!Proxy.isProxyClass(args[0].getClass())) {
               return Boolean.FALSE;
            }
            InvocationHandler ih = Proxy.getInvocationHandler(args[0]);
            if (!(ih instanceof SoftProxy)) {
               return Boolean.FALSE;
            }
            String s = ((SoftProxy) ih).path;
            return new Boolean(s.equals(path));
         }

         if (m.getName().equals("toString")) {
            return "SoftProxy: " + path + " (" + obj + ")";
         }

         if (m.getName().equals("getName")) {
            return name;
         }

         if (m.getName().equals("hashCode")) {
            // Hashing the path keeps the hash consistent with equals, which compares only paths.
            return new Integer(path.hashCode());
         }

         // Any method named delete, whatever its arguments, removes the proxy itself from the
         // database instead of calling the object.
         if (m.getName().equals("delete")) {
            Database.main.delete((Container) proxy);
            return void.class;
         }

         if (m.getName().equals("writeObject")) {
            ObjectOutputStream out = (ObjectOutputStream) args[0];
            writeObject(out);
            return null;
         }

         if (m.getName().equals("readObject")) {
            ObjectInputStream in = (ObjectInputStream) args[0];
            readObject(in);
            return null;
         }

         // call the method on the object

         if (obj == null) {
            if (debug) {
               System.out.println("refetching object");
            }
            // The object is resolved on the first forwarded call and cached. This handler does not
            // see later changes at the path until readObject runs again.
            obj = Database.main.root.resolve(path);
         }

         result = m.invoke(obj, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      } catch (Exception e) {
         // Any other exception here becomes a RuntimeException that carries only the original
         // message, without the original exception as its cause.
         throw new RuntimeException("unexpected invocation exception: " +
                 e.getMessage());
      } finally {
         if (debug) {
            System.out.println("after method " + m.getName());
         }
      }
      if (debug) {
         System.out.println("returning " + result);
      }
      return result;
   }

   private void readObject(ObjectInputStream in) {
      try {
         // Reads the SoftReference that writeObject stores, then resolves the path immediately;
         // any failure is printed, not thrown.
         SoftReference ref = (SoftReference) in.readObject();
         name = ref.name;
         path = ref.path;

         obj = Database.main.root.resolve(path);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void writeObject(ObjectOutputStream out) {
      try {
         out.writeObject(new SoftReference(name, path));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
