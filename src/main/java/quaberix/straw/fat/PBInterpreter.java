/*
 * Serves one stream connection over PB. interpret() wraps the handler's streams in a broker,
 * publishes the /world/public container as "root", blocks until the broker disconnects, then
 * returns false.
 */
package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.Broker;
import com.twistedmatrix.util.ByteString;
import com.twistedmatrix.util.StreamPair;

import quaberix.tree.Container;

public class PBInterpreter extends quaberix.stream.Interpreter
{
    public void initialize()
    {
    }

    public void print(String str)
    {
    }

    public boolean interpret(Object command)
    {
        StreamPair pair = new SimpleStreamPair(handler.getInputStream(),
                                               handler.getOutputStream());
        Broker broker = new Broker(new StrawJellyPolicy(), pair, false);
        Container c = null;
        try
        {
            // If resolving fails, c stays null and a wrapper of null is still published, so each
            // remote call on root gets a NullPointerException failure.
            c = (Container) quaberix.Database.main.root.resolve("/world/public");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        broker.setNameForLocal(new ByteString("root"), new ReflectiveReferenceable(c));
        WaitingCallback waiter = new WaitingCallback();
        broker.notifyOnDisconnect(waiter);
        broker.start();
        // block this thread until the broker disconnects
        waiter.waitForCallback();
        return false;
    }
}
