/*
 * Plays a PCM stream by copying it into the standard input of an external aplay process, which is
 * launched with rate, channel and sample-format flags built from the AudioFormat.
 */
package quaberix.extra.voip;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public
class EsdcatPCM
    extends PlayPCM
{
    /**
     * The process starts when the object is created, before run, and plays the format passed in.
     */
    Process p = Runtime.getRuntime ().exec (new String[] {"aplay",
        "-r", "" + (int) format.getSampleRate (), "-c", "" + format.getChannels (),
        "-f", (format.getEncoding () == AudioFormat.Encoding.PCM_SIGNED ? "S" : "U")
            + format.getSampleSizeInBits ()
            + (format.getSampleSizeInBits () > 8 ? (format.isBigEndian () ? "_BE" : "_LE") : "")});
    /**
     * Field initializers run after the superclass constructor, so format is already set when the
     * aplay arguments are built; for main's 16000 Hz, 16-bit, mono, unsigned, little-endian format
     * they are -r 16000 -c 1 -f U16_LE.
     */
    OutputStream out = p.getOutputStream ();

    public
    EsdcatPCM (AudioFormat audioFormat, InputStream input)
        throws Exception
    {
        super (audioFormat, input);
    }

    public
    void run ()
    {
        try {
            byte[] buffer = new byte [1024];

            int len = in.read (buffer);
            while (len != -1) {
                out.write (buffer, 0, len);

                len = in.read (buffer);
            }

            // Closing the process's input tells aplay the data has ended; without it waitFor could
            // block forever.
            out.close ();

            p.waitFor ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public static
    void main (String[] args)
        throws Exception
    {
        String infile = args[0];

        InputStream in = new FileInputStream (infile);

        AudioFormat format = new AudioFormat (16000, 16, 1, false, false);
        PlayPCM player = new EsdcatPCM (format, in);

        player.start ();
    }
}
