package quaberix.extra.voip;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xiph.speex.SpeexDecoder;

/**
 * Reads the Ogg Speex stream PCMtoSpeex writes and writes it out as raw 16-bit little-endian PCM
 * until the input ends.
 */
public
class SpeexToPCM
    extends SpeexCommon
{
    InputStream in;
    OutputStream out;

    /**
     * Leaves in and out null, so only the static decode is usable; run needs both streams.
     */
    public
    SpeexToPCM ()
    {
    }

    public
    SpeexToPCM (InputStream input, OutputStream output)
    {
        in = input;
        out = output;
    }

    public
    void run ()
    {
        try {
            decode (in, out);
            // Closing lets a pipe reader see the end of the stream.
            out.close ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * The first packet is the Speex header (sample rate at byte 36, mode at 40, channels at 48,
     * frames per packet at 64), the second the comment, and every later one holds audio frames.
     */
    public static
    void decode (InputStream input, OutputStream output)
        throws IOException
    {
        DataInputStream in = new DataInputStream (input);
        byte[] header = new byte[27];
        // A page holds at most 255 segments of at most 255 bytes each, so these buffers fit any
        // page.
        byte[] lacing = new byte[255];
        byte[] segment = new byte[255];
        // room for the largest frame: 640 samples of two channels
        byte[] pcm = new byte[2 * 2 * 640];
        // Not reset between pages, so a packet whose last segment is 255 bytes long carries on
        // into the next page.
        ByteArrayOutputStream packet = new ByteArrayOutputStream ();
        SpeexDecoder decoder = new SpeexDecoder ();
        // Packet 0 is the header and packet 1 the comment, which is skipped.
        int packets = 0;
        // One frame per packet until the header gives the real count.
        int frames = 1;
        while (true) {
            // An Ogg page: a 27-byte header ending in the segment count, the segment sizes, then
            // the segments; a segment shorter than 255 bytes ends a packet.
            try {
                in.readFully (header);
            } catch (EOFException e) {
                // Input may end only between pages. An end inside a page throws EOFException out
                // of decode.
                break;
            }
            int segments = header[26] & 0xFF;
            in.readFully (lacing, 0, segments);
            for (int i = 0; i < segments; i++) {
                int len = lacing[i] & 0xFF;
                in.readFully (segment, 0, len);
                packet.write (segment, 0, len);
                if (len == 255)
                    continue;
                byte[] data = packet.toByteArray ();
                packet.reset ();
                if (packets == 0) {
                    // The header's mode, sample rate and channels go in, in the order init takes
                    // them.
                    decoder.init (readInt (data, 40), readInt (data, 36), readInt (data, 48), false);
                    frames = readInt (data, 64);
                } else if (packets > 1) {
                    decoder.processData (data, 0, data.length);
                    // getProcessedData returns the number of bytes it wrote into pcm.
                    output.write (pcm, 0, decoder.getProcessedData (pcm, 0));
                    for (int f = 1; f < frames; f++) {
                        // The packet's remaining frames are decoded from the bits still held, the
                        // count coming from the header's frames per packet.
                        decoder.processData (false);
                        output.write (pcm, 0, decoder.getProcessedData (pcm, 0));
                    }
                }
                packets++;
            }
        }
        // Only flushes; run is what closes the stream.
        output.flush ();
    }
}
