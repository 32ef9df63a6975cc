package quaberix.straw.fat;

import com.twistedmatrix.spread.pb.Callback;
import com.twistedmatrix.spread.pb.Failure;

/**
 * A one-shot latch: a result and an error are treated alike, and once called it is never reset, so
 * later waits return at once.
 */
public class WaitingCallback implements Callback
{
    private boolean called = false;

    public void resultCallback(Object result)
    {
        synchronized (this)
        {
            called = true;
            notifyAll();
        }
    }

    public void errorCallback(Failure f)
    {
        synchronized (this)
        {
            called = true;
            notifyAll();
        }
    }

    public void waitForCallback()
    {
        synchronized (this)
        {
            try
            {
                // the callback may already have fired before we started waiting
                while (!called)
                {
                    wait();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // the interrupt is kept for the caller to see
                Thread.currentThread().interrupt();
            }
        }
    }
}
