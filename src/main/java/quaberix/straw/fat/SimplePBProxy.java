package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.RemoteReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import quaberix.straw.RemoteProxy;

/***
  * This class performs straw-like invocations over PB.
  * Note that this class cannot do <i>fat-local</i> invocations - it will always
  * pass any method invocation over the remote broker, even if the object being
  * invoked on is local to the current database.
  ***/
public class SimplePBProxy extends RemoteProxy
{
    RemoteReference remoteObject;
    
    /**
     * Interface names must be Strings naming loadable classes, or the cast or forName exception
     * reaches the caller.
     */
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
        return newInstance(clsArr, ref);
    }

    public static Object newInstance(Class[] interfaces, RemoteReference ref)
    throws Exception
    {
        InvocationHandler handler = new SimplePBProxy(ref);
        return Proxy.newProxyInstance(handler.getClass().getClassLoader(),
                                      interfaces, handler);
    }

    public SimplePBProxy(RemoteReference ref) throws Exception
    {
        remoteObject = ref;
    }

    /**
     * Always remote, even for getParentContainer and setParentContainer.
     */
    public Object callMethod(String methodName, Object[] args)
    throws Exception
    {
        Object result = remoteObject.callRemote(methodName, args);
        System.err.println("result from remote method call: " + result);
        return result;
    }

    protected String proxyToString(Object proxy)
    {
        String s = "SimplePBProxy: <" + remoteObject + ">";
        return s;
    }
}
