package quaberix.straw.fat;

import java.io.InputStream;
import java.io.OutputStream;

import com.twistedmatrix.util.StreamPair;

/**
 * The two streams of a connection, as a broker takes them.
 */
public class SimpleStreamPair implements StreamPair
{
    InputStream in;
    OutputStream out;

    /**
     * Holds both streams as given; closing them is left to whoever takes the pair.
     */
    public SimpleStreamPair(InputStream in, OutputStream out)
    {
        this.in = in;
        this.out = out;
    }

    public InputStream getInputStream()
    {
        return in;
    }

    public OutputStream getOutputStream()
    {
        return out;
    }
}
