/*
 * An invocation handler that forwards each call by method name to a PB RemoteReference and returns
 * the remote result. It either opens its own connection from a URL and looks up a named object, or
 * uses a broker and reference it is handed. Every call and its arguments are printed to standard
 * output.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.Broker;
import com.twistedmatrix.spread.pb.RemoteReference;
import com.twistedmatrix.util.ByteString;
import com.twistedmatrix.util.StreamPair;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.URL;

import quaberix.straw.RemoteProxy;

/***
  * Note that this class cannot do <i>fat-local</i> invocations - it will always
  * pass any method invocation over the remote broker, even if the object being
  * invoked on is local to the current database.
  ***/
public class PBProxy extends RemoteProxy
{
    Broker broker;
    RemoteReference remoteObject;
    
    public static Object newInstance(Class[] interfaces, String url, String name)
    throws Exception
    {
        InvocationHandler handler = new PBProxy(interfaces, url, name);
        return Proxy.newProxyInstance(handler.getClass().getClassLoader(),
                                      interfaces, handler);
    }

    public static Object newInstance(Class[] interfaces, Broker broker, RemoteReference rr) throws Exception
    {
        InvocationHandler handler = new PBProxy(interfaces, broker, rr);
        return Proxy.newProxyInstance(handler.getClass().getClassLoader(),
                                      interfaces, handler);
    }

    public PBProxy(Class[] interfaces, String url, String name) throws Exception
    {
        super(interfaces, url, name);
        // The URL's protocol must be one java.net.URL knows, or this throws MalformedURLException.
        // A URL without an explicit port gives -1, which the Socket constructor rejects.
        URL u = new URL(url);
        String host = u.getHost();
        int port = u.getPort();
        Socket sock = new Socket(host, port);
        InputStream is = sock.getInputStream();
        OutputStream os = sock.getOutputStream();
        StreamPair pair = new SimpleStreamPair(is, os);
        broker = new Broker(pair, true);
        broker.start();
        remoteObject = broker.remoteForName(new ByteString(name));
    }

    public PBProxy(Class[] interfaces, Broker b, RemoteReference ref) throws Exception
    {
        // This path passes null url and name to the superclass and skips all socket setup, using
        // the caller's broker and reference as they are.
        super(interfaces, null, null);
        broker = b;
        remoteObject = ref;
    }

    public Object callMethod(String methodName, Object[] args)
    throws Exception
    {
        System.out.println("Calling remote method " + methodName);
        System.out.flush();
        // Arguments are printed only when the array is non-null, and a null array is passed on to
        // callRemote unchanged.
        if (args != null)
        {
            System.out.println("args: ");
            System.out.println("{");
            for (int x = 0; x < args.length; x++)
            {
                System.out.println("  " + args[x]);
            }
            System.out.println("}");
        }
        Object result = remoteObject.callRemote(methodName, args);
        System.out.println("local result is " + result);
        System.out.flush();
        return result;
    }

    protected String proxyToString(Object proxy)
    {
        String s = "PBProxy: <" + remoteObject + ">";
        return s;
    }
}
