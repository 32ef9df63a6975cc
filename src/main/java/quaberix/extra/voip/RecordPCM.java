package quaberix.extra.voip;

import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Base recorder thread; subclasses write the PCM they record in the given format to out.
 */
public
class RecordPCM
    extends Thread
{
    AudioFormat format;
    OutputStream out;

    /**
     * Only stores the format and the stream; this class's own run does nothing.
     */
    public
    RecordPCM (AudioFormat audioFormat, OutputStream output)
    {
        format = audioFormat;
        out = output;
    }
}
