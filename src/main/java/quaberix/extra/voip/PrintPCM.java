/*
 * Replaces playback with a byte copy: run moves the input stream to standard output in chunks of
 * up to 1024 bytes until end of input, without consulting the format.
 */
package quaberix.extra.voip;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

public
class PrintPCM
    extends PlayPCM
{
    public
    PrintPCM (AudioFormat audioFormat, InputStream input)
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
                System.out.write (buffer, 0, len);

                len = in.read (buffer);
            }

            // The flush is needed because System.out may still hold the raw bytes written with
            // write.
            System.out.flush ();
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
        PlayPCM player = new PrintPCM (format, in);

        player.start ();
    }
}
