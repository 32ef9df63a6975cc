/*
 * Exposes an ordinary Java object to PB peers. Each incoming message runs on a new Invoker thread
 * that calls the same-named method on the wrapped object through GenericStrawBroker.invoke and
 * reports back through the callback. Serializing sends a "remote" tag plus the broker's reference
 * to this wrapper, so the peer gets a reference, not a copy.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.Broker;
import com.twistedmatrix.spread.pb.Callback;
import com.twistedmatrix.spread.pb.Failure;
import com.twistedmatrix.spread.pb.Referenceable;
import com.twistedmatrix.util.ByteString;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import quaberix.straw.GenericStrawBroker;

public class ReflectiveReferenceable implements Referenceable
{
    Object obj;

    public ReflectiveReferenceable(Object o)
    {
        obj = o;
    }

    public Object getObject()
    {
        return obj;
    }

    public void remoteMessageReceived(Broker broker, ByteString message,
                                      Object[] args, HashMap kwargs,
                                      Callback response)
    {
        // A new thread per message lets the reply arrive later through the callback instead of
        // inside this method, so calls from one peer can run at the same time.
        new Invoker(this, broker, message, args, response).start();
    }

    private static class Invoker extends Thread
    {
        Broker broker;
        ByteString message;
        Object[] args;
        Callback response;
        private final ReflectiveReferenceable owner;
        
        public Invoker(ReflectiveReferenceable owner, Broker broker, ByteString message, Object[] args,
                Callback response)
        {
            this.owner = owner;
            this.broker = broker;
            this.message = message;
            this.args = args;
            this.response = response;
        }
        
        public void run()
        {
            // Each path below ends in exactly one callback, either an error or the result.
            if (owner.obj == null)
            {
                response.errorCallback(new Failure(new NullPointerException()));
                return;
            }
            Object result;
            try
            {
                System.out.println("] " + message);
                result = GenericStrawBroker.invoke(owner.obj, message.toString(), args);
            }
            catch (NoSuchMethodException e)
            {
                response.errorCallback(new Failure(e));
                return;
            }
            catch (InvocationTargetException e)
            {
                System.err.println("Error when calling method on Referenceable: "
                                   + e.getTargetException().getMessage());
                e.printStackTrace(System.err);
                // The failure carries the exception the method itself threw, not the reflection
                // wrapper, so the peer sees the real cause.
                response.errorCallback(new Failure(e.getTargetException()));
                return;
            }
            catch (Throwable e)
            {
                System.err.println("Error when calling method on Referenceable: "
                                   + e.getMessage());
                e.printStackTrace(System.err);
                response.errorCallback(new Failure(e));
                return;
            }
            response.resultCallback(result);
        }
    }

    public Object[] remoteSerialize(Broker broker)
    {
        return new Object[]{new ByteString("remote"), broker.remoteReference(this)};
    }
}
