/*
 * Feeds recorder input by copying standard input, 1024 bytes at a time, into the output stream
 * given to the constructor, on its own thread. The format is only passed on to RecordPCM, and run
 * never consults it.
 */
package quaberix.extra.voip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class ReadPCM extends RecordPCM {
   
    // constructor

   public ReadPCM(AudioFormat audioFormat, 
		       OutputStream output) {
    super(audioFormat, output);
   }

   public void run() {
       try {
           System.err.println("Recording...");

           byte[] buffer = new byte [1024];

           // Reads until standard input ends, then closes the output so a pipe reader sees its end.
           int len = System.in.read (buffer);
           while (len != -1) {
               out.write (buffer, 0, len);
               len = System.in.read (buffer);
           }
           out.close ();
       } catch (Exception e) {
           e.printStackTrace ();
       }
   }

    public static
    void main (String[] args)
        throws Exception
    {
        String      strFilename = args[0];
        File        outputFile = new File (strFilename);
        OutputStream out = new FileOutputStream (outputFile);
        // Main captures standard input into a file; the format given, 8000 Hz signed 16-bit
        // little-endian mono, only describes the bytes and does not change them.
        AudioFormat audioFormat = new AudioFormat (
            AudioFormat.Encoding.PCM_SIGNED,
            8000.0F, 16,
            1,
            2,
            8000.0F,
            false);
        RecordPCM recorder = new ReadPCM (audioFormat, out);

        recorder.start ();
    }
}
