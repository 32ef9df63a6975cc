/*
 * Extends PB's jelly serialization so objects cross the wire as references tagged with the Java
 * interface names they implement. On the way out, any object that is not a Failure,
 * RemoteReference or Referenceable is wrapped in a ReflectiveReferenceable with its interface
 * names appended. On the way in, a remote reference carrying names becomes a SimplePBProxy for
 * those interfaces.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.Jelly;
import com.twistedmatrix.spread.pb.Failure;
import com.twistedmatrix.spread.pb.PBJellyDecoder;
import com.twistedmatrix.spread.pb.PBJellyEncoder;
import com.twistedmatrix.spread.pb.PBJellyPolicy;
import com.twistedmatrix.spread.pb.Referenceable;
import com.twistedmatrix.spread.pb.RemoteReference;
import com.twistedmatrix.util.ByteString;

import java.util.List;

public class StrawJellyPolicy extends PBJellyPolicy
{
    public static final boolean debug = false;

    public List jellyOther(Jelly.JellyEncoder encoder, Object o)
    {
        PBJellyEncoder pbencoder = (PBJellyEncoder) encoder;
        if (o instanceof Failure)
        {
            return super.jellyOther(encoder, o);
        }
        else if (o instanceof RemoteReference)
        {
            RemoteReference ref = (RemoteReference) o;
            // A reference sent back out keeps the interface names it arrived with, so the next
            // peer can build the same proxy.
            List l = pbencoder.jellyRemoteReference(ref);
            Object[] oarr = ref.getInterfaces();
            List i = (List) pbencoder.jelly(oarr);
            l.add(i);
            return l;
        }
        else if (o instanceof Referenceable)
        {
            return pbencoder.jellyReferenceable((Referenceable) o);
        }
        else
        {
            // wrap plain objects and send their interface names along
            ReflectiveReferenceable ref = new ReflectiveReferenceable(o);
            // Every other object goes by reference, never by value, with names from TypeInformer
            // collected across its class and superclasses.
            List l = pbencoder.jellyReferenceable(ref);
            Object[] oarr = TypeInformer.getInterfaces(o);
            List i = (List) pbencoder.jelly(oarr);
            l.add(i);
            return l;
        }
    }

    public Object unjellyOther(Jelly.JellyDecoder decoder, ByteString type, List lst)
    {
        Object o = super.unjellyOther(decoder, type, lst);
        if (type.equals(PBJellyDecoder.REMOTE))
        {
            RemoteReference ref = (RemoteReference) o;
            // a second element carries the remote object's interface names
            if (lst.size() == 2)
            {
                // Only a list of exactly two elements is read this way; any other size returns the
                // bare RemoteReference.
                List i = (List) lst.get(1);
                Object[] oarr = (Object[]) decoder.unjelly(i);
                ref.setInterfaces(oarr);
                Class[] carr = new Class[oarr.length];
                for (int x = 0; x < oarr.length; x++)
                {
                    // getInterfaces() returns class name strings, convert them
                    String clsName = (String) oarr[x];
                    try
                    {
                        carr[x] = Class.forName(clsName);
                    }
                    catch (Exception e)
                    {
                        // A name that cannot be loaded leaves a null in carr, proxy creation then
                        // fails, and the whole reference decodes to null.
                        e.printStackTrace();
                    }
                }
                try
                {
                    return SimplePBProxy.newInstance(carr, ref);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
            else
            {
                return ref;
            }
        }
        else
        {
            return o;
        }
    }
}
