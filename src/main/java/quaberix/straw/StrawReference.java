/*
 * Describes one exported object by an integer id, the address and port of the process that built
 * it, and its primary class and interfaces, so it can be serialized to another VM. invoke() sends
 * a call for that id through a broker, and isLocal() checks whether the reference points back at
 * this process.
 */
package quaberix.straw;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

/***
  * This class represents a remote object reference in the Straw RMI framework.
  * This class must be serializable as it is transmitted across the network
  * to other VMs.
  ***/
public class StrawReference implements Serializable
{
    public static boolean debug = false;

    private Integer ref;
    private InetAddress addr;
    private int port;
    private Class primary;
    private Class[] interfaces;

    public StrawReference(Integer newref, Class newprimary,
                          Class[] newinterfaces)
    {
        ref = newref;
        primary = newprimary;
        interfaces=  newinterfaces;
        try
        {
            // If the local host lookup fails, the error is only printed and addr stays null, so
            // isLocal() then returns false.
            addr = java.net.InetAddress.getLocalHost();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        port = quaberix.Database.main.remoteint.getPort();
    }

    public String toString()
    {
        return "StrawReference: " + addr + ":" + port + "/" + ref;
    }

    public boolean isLocal()
    throws UnknownHostException
    {
        // Host and remote interface port must both match, so a reference from another process on
        // the same host counts as local only if it shares the port.
        return ((InetAddress.getLocalHost().equals(addr)) &&
                (port == quaberix.Database.main.remoteint.getPort()));
    }
    public InetAddress getAddress()
    {
        return addr;
    }
    public int getPort()
    {
        return port;
    }
    public Integer getId()
    {
        return ref;
    }
    public Class getPrimaryClass()
    {
        return primary;
    }
    public Class[] getInterfaces()
    {
        return interfaces;
    }

    public Object invoke(StrawBroker broker, Method m, Object[] args)
    throws Exception
    {
        if (debug)
        {
            System.out.println("Reference invoking " + ref + "." + m.getName() + "()");
        }
        Object o = args;
        //convert the arguments before sending them over the broker
        o = quaberix.Database.main.broker.checkAndConvert(o);
        return broker.call(ref, m.getName(), o);
    }
}
