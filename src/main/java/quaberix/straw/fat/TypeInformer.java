/*
 * Lists the Java interface names of objects so they can travel next to PB references. The static
 * form walks an object's class chain, and the instance forms first find the
 * ReflectiveReferenceable the broker holds for a local id.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.Broker;

import java.util.List;
import java.util.Vector;

public class TypeInformer
{
    Broker broker;

    public TypeInformer(Broker b)
    {
        broker = b;
    }

    public Object[] getInterfaces(Integer id)
    {
        try
        {
            ReflectiveReferenceable ref = (ReflectiveReferenceable) broker.localObjectForID(id);
            Object obj = ref.getObject();
            return getInterfaces(obj);
        }
        catch (Error e)
        {
            e.printStackTrace(System.err);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }
        // Any failure, such as an id whose object is not a ReflectiveReferenceable, is printed and
        // yields null.
        return null;
    }

    public static Object[] getInterfaces(Object obj)
    {
        Class[] cs;
        List names = new Vector();
        Class cls = obj.getClass();
        // collect interface names of the class and all its superclasses
        while (cls != null)
        {
            // Only interfaces each class declares directly are taken, not their super-interfaces,
            // and a name repeated along the chain appears twice.
            cs = cls.getInterfaces();
            for (int x = 0; x < cs.length; x++)
            {
                names.add(cs[x].getName());
            }
            cls = cls.getSuperclass();
        }
        return names.toArray();
    }

    public Object[] getInterfaces(String id)
    {
        List names = new Vector();
        try
        {
            ReflectiveReferenceable ref = (ReflectiveReferenceable) broker.localObjectForID(id);
            Object obj = ref.getObject();
            // Unlike the other forms, this reads only the object's own class, and failures give an
            // empty array, not null.
            Class[] cs = obj.getClass().getInterfaces();
            for (int x = 0; x < cs.length; x++)
            {
                names.add(cs[x].getName());
            }
        }
        catch (Error e)
        {
            e.printStackTrace(System.err);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }
        return names.toArray();
    }
}
