/*
 * Base player thread: it holds an AudioFormat and an input stream and, in run, hands both to the
 * PlayLite helper. PrintPCM and EsdcatPCM reuse these fields and replace run with their own
 * output.
 */
package quaberix.extra.voip;

import discordia.PlayLite;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

public
class PlayPCM
    extends Thread
{
    private static final int EXTERNAL_BUFFER_SIZE = 128000;     // 128 Kb

    AudioFormat format;
    InputStream in;

    public
    PlayPCM (AudioFormat audioFormat, InputStream input)
    {
        format = audioFormat;
        in = input;
    }

    public
    void run ()
    {
        try {
            PlayLite play = new PlayLite ();
            play.createAudioInputStream (in, format);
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

        // Main plays a file as 16000 Hz, 16-bit, mono, unsigned, little-endian PCM.
        AudioFormat format = new AudioFormat (16000, 16, 1, false, false);
        PlayPCM player = new PlayPCM (format, in);

        player.start ();
    }
}
