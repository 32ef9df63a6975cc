package quaberix.straw;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;

/***
  * This is the default handler for all straw proxies.  The invoke() method
  * handles all remote method invocations by converting them to messages over
  * the remote broker.  Since this is a standard invocation handler object,
  * all straw proxies share this handler class, and their only difference is
  * the reference they call their remote methods on.  A proxy's parent is
  * kept here, on the client's side, so placing it changes nothing remotely.
  ***/
public class StrawProxy implements InvocationHandler, Remote
{
    /**
     * Shared by every straw proxy; when true, invoke() prints a trace line for each call.
     */
    public static boolean debug = false;
    private StrawReference obj;
    private StrawBroker broker;
    private Object parent;

    /**
     * The proxy class is defined in the class loader of the reference's class, so every interface
     * the reference lists must be visible from that loader.
     */
    public static Object newInstance(StrawBroker broker, StrawReference obj)
    {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                                      obj.getInterfaces(),
                                      new StrawProxy(broker, obj));
    }

    private StrawProxy(StrawBroker broker, StrawReference obj)
    {
        this.broker = broker;
        this.obj = obj;
    }

    /**
     * Only equals, toString and the two parent methods are answered here. Everything else,
     * hashCode included, goes to the remote object.
     */
    public Object invoke(Object proxy, Method m, Object[] args)
    throws Throwable
    {
        try
        {
            if (debug) System.out.println("before method " + m.getName());
            //assume object equality, at least for now
            if (m.getName().equals("equals"))
            {
                // Equality is identity of the proxy instance, so two proxies for the same remote
                // object are not equal.
                return proxyEquals(proxy, args[0]);
            }
            else if (m.getName().equals("toString"))
            {
                return "StrawProxy: " + obj.toString();
            }
            else if (m.getName().equals("getParentContainer"))
            {
                return parent;
            }
            else if (m.getName().equals("setParentContainer"))
            {
                // Each proxy has its own handler, so each proxy keeps its own parent.
                parent = args[0];
                return null;
            }
            // A returned Exception means the remote side failed. A returned reference is wrapped
            // in a new proxy on the same broker.
            Object result = obj.invoke(broker, m, args);
            if (result instanceof Exception)
            {
                // thrown as it is, through the InvocationTargetException handler below
                throw new InvocationTargetException((Exception) result);
            }
            else if (result instanceof StrawReference)
            {
                if (debug)
                {
                    System.out.println("new proxy for reference");
                    Class[] inst = ((StrawReference) result).getInterfaces();
                    for (int j = 0; j < inst.length; j++)
                    {
                        System.out.println(inst[j]);  
                    }
                }
                result = StrawProxy.newInstance(broker, (StrawReference) result);
            }
            else if (result instanceof StrawArrayReference)
            {
                if (debug) System.out.println("result is an array reference");
                result = importArrayReference((StrawArrayReference) result, m.getReturnType());
            }
            return result;
        }
        catch (InvocationTargetException e)
        {
            // Unwraps both the remote failure thrown above and any InvocationTargetException
            // thrown by the call itself.
            throw e.getTargetException();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any other exception, unchecked ones included, reaches the caller as a
            // RuntimeException carrying only the message.
            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
        }
        catch (Throwable e)
        {
            // Errors and other throwables pass through unchanged.
            throw e;
        }
    }

    protected Boolean proxyEquals(Object proxy, Object other)
    {
        return (proxy == other ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Each element gets a new proxy, so identity-based equals never matches proxies from an
     * earlier result.
     */
    protected Object[] importArrayReference(StrawArrayReference ref, Class type)
    {
        StrawReference[] refs = ref.getRefs();
        // the array has the element type the method declares, so it takes proxies of any
        // interfaces, and may be empty
        Class element = type.isArray() ? type.getComponentType() : Object.class;
        Object o = java.lang.reflect.Array.newInstance(element, refs.length);

        for (int x = 0; x < refs.length; x++)
        {
            Object e = newInstance(broker, refs[x]);
            java.lang.reflect.Array.set(o, x, e);
        }
        return (Object[]) o;
    }
}
