/*
 * Rebuilds a remote container proxy from a host name. regenerate() opens a socket, fetches the
 * peer's root object over PB with StrawJellyPolicy, labels it quaberix.tree.Container, and wraps
 * it in a LocalizedPBProxy so parent links stay local. Any failure is printed and yields null.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.Connection;
import com.twistedmatrix.spread.pb.RemoteReference;
import com.twistedmatrix.util.StreamPair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import quaberix.tree.GenericContainer;
import quaberix.util.StringUtils;

public class FatStrawBundle extends GenericContainer
{
    public static boolean debug = false;

    public FatStrawBundle()
    {
        this("remote");
    }

    public FatStrawBundle(String newname)
    {
        super(newname);
    }

    // regenerates a proxy object from a "host" or "host:port" name
    protected Object regenerate(String name)
    {
        System.out.println("fat straw regenerating " + name);
        System.out.flush();
        try
        {
            // For example, "example.org:9000" gives host example.org and port 9000, while a bare
            // "example.org" falls back to 13434. Pieces after the second are ignored.
            List l = StringUtils.split(name, ":");
            String host = (String) l.get(0);
            int port;
            if (l.size() != 1)
            {
                port = Integer.parseInt((String) l.get(1));
            }
            else
            {
                port = 13434;
            }
            Socket sock = new Socket(host, port);
            InputStream is = sock.getInputStream();
            OutputStream os = sock.getOutputStream();
            StreamPair pair = new SimpleStreamPair(is, os);
            RemoteReference ref = Connection.getObjectAt(pair, new StrawJellyPolicy());
            // assume we are always an instance of quaberix.tree.Container
            List ints = new Vector();
            ints.add("quaberix.tree.Container");
            // The interface names are replaced with just this one because
            // LocalizedPBProxy.newInstance loads each name with Class.forName to build the proxy.
            ref.setInterfaces(ints.toArray());
            System.out.println("Remote root: " + ref);
            System.out.println();
            Object proxy = LocalizedPBProxy.newInstance(ref);
            System.out.println("proxy object from bundle: " + proxy);
            System.out.flush();
            return proxy;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
