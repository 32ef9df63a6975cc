package quaberix.extra;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import quaberix.proxy.DelegationProxy;
import quaberix.tree.Container;

/**
 * Passes each call on to the container it wraps and prints the call and its result.
 */
public class DebugProxy implements InvocationHandler, Serializable {
    Container object;

    public DebugProxy(Container object) {
        this.object = object;
    }

    /**
     * A proxy with the interfaces of the container's class and its superclasses.
     */
    public static Object newInstance(Container object) {
        // The proxy is defined in the container class's own loader.
        return Proxy.newProxyInstance(object.getClass().getClassLoader(),
                DelegationProxy.allInterfaces(object.getClass(), null), new DebugProxy(object));
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        // The proxy is equal to itself, as it stands in its container, not to the container it wraps.
        if (m.getName().equals("equals"))
            return Boolean.valueOf(proxy == args[0]);
        // Arguments print through their toString. A call with no arguments has a null args array
        // and prints "()".
        String call = object.getName() + "." + m.getName() + "(";
        if (args != null)
            for (int x = 0; x < args.length; x++)
                call += (x > 0 ? ", " : "") + args[x];
        System.out.println(call + ")");
        try {
            // Method.invoke takes a null args array as no arguments.
            Object result = m.invoke(object, args);
            System.out.println(call + ") returned " + result);
            return result;
        } catch (InvocationTargetException e) {
            System.out.println(call + ") threw " + e.getTargetException());
            throw e.getTargetException();
        }
    }
}
