/*
 * Wires a four-stage audio chain, with each stage on its own thread. Raw bytes from standard input
 * are written into a pipe, Speex-encoded into a second pipe, decoded into a third, and the decoded
 * bytes are printed to standard output. Each piped stream pair links one stage's output to the
 * next stage's input, and main returns as soon as all four threads are started.
 */
package quaberix.extra.voip;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.sound.sampled.AudioFormat;

public
class Chain
{
    public static
    void main (String[] args)
        throws Exception
    {
        AudioFormat audioFormat = null;
        audioFormat = new AudioFormat (AudioFormat.Encoding.PCM_UNSIGNED,
                                       44100.0F,
                                       16,
                                       1,
                                       2,
                                       44100.0F,
                                       false);

        PipedOutputStream recordOut = new PipedOutputStream ();
        PipedInputStream encodeIn = new PipedInputStream (recordOut);

        PipedOutputStream encodeOut = new PipedOutputStream ();
        PipedInputStream decodeIn = new PipedInputStream (encodeOut);

        PipedOutputStream decodeOut = new PipedOutputStream ();
        PipedInputStream playIn = new PipedInputStream (decodeOut);

        RecordPCM recorder = new ReadPCM (audioFormat, recordOut);

        // The encoder's settings are applied before start because run reads them when its thread
        // begins. Mode 2 sets the encoder's sample rate to 32000 whatever the format says.
        PCMtoSpeex encoder = new PCMtoSpeex (audioFormat, encodeIn, encodeOut);
        encoder.setMode (2);
        encoder.setVad (true);
        encoder.setDtx (true);

        SpeexToPCM decoder = new SpeexToPCM (decodeIn, decodeOut);
        decoder.setMode (2);
        decoder.setVad (true);
        decoder.setDtx (true);

        PlayPCM player = new PrintPCM (audioFormat, playIn);

        recorder.start ();
        encoder.start ();
        decoder.start ();
        player.start ();

        System.err.println ("go!");
    }
}
