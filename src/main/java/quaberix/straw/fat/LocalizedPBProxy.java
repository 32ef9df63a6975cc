/*
 * Builds dynamic proxies over a PB remote reference. getParentContainer and setParentContainer are
 * answered from a field in this handler, and every other method goes through SimplePBProxy's
 * remote call. The parent therefore lives only on this side and is never sent to the peer.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.RemoteReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/***
  * This class is basically a fat/thin proxy.
  * If the methods getParentContainer or setParentContainer are called on it,
  * they resolve entirely locally.
**/
public class LocalizedPBProxy extends SimplePBProxy
{
    Object parent;
    
    public static Object newInstance(RemoteReference ref)
    throws Exception
    {
        System.out.println("New proxy for " + ref);
        System.out.flush();
        Object[] oarr = ref.getInterfaces();
        Class[] clsArr = new Class[oarr.length];
        for (int x = 0; x < oarr.length; x++)
        {
            // getInterfaces() returns class name strings, convert them
            String clsName = (String) oarr[x];
            clsArr[x] = Class.forName(clsName);
        }
        // This calls this class's own two-argument newInstance, so the handler is a
        // LocalizedPBProxy and not a plain SimplePBProxy. A name that fails to load throws
        // ClassNotFoundException out of here.
        return newInstance(clsArr, ref);
    }

    public static Object newInstance(Class[] interfaces, RemoteReference ref)
    throws Exception
    {
        InvocationHandler handler = new LocalizedPBProxy(ref);
        return Proxy.newProxyInstance(handler.getClass().getClassLoader(),
                                      interfaces, handler);
    }

    public LocalizedPBProxy(RemoteReference ref) throws Exception
    {
        super(ref);
    }

    public Object callMethod(String methodName, Object[] args)
    throws Exception
    {
        System.out.println("Calling remote method " + methodName);
        System.out.flush();
        if (methodName.equals("getParentContainer"))
        {
            return getParentContainer();
        }
        else if (methodName.equals("setParentContainer"))
        {
            // The parent is taken from the first argument, so a call with a null argument array
            // fails here.
            setParentContainer(args[0]);
            return null;
        }
        else
        {
            return super.callMethod(methodName, args);
        }
    }

    protected String proxyToString(Object proxy)
    {
        String s = "LocalizedPBProxy: <" + remoteObject + ">";
        return s;
    }

    protected Object getParentContainer()
    {
        return parent;
    }

    protected void setParentContainer(Object p)
    {
        parent = p;
    }
}
