/*
 * Reads raw 16-bit PCM from an input stream, encodes it with the JSpeex SpeexEncoder and writes
 * the result as an Ogg Speex stream to an output stream, on its own thread. Settings live in
 * SpeexCommon's static fields, so setters called before start, on this or any other SpeexCommon
 * instance, decide how run configures the encoder and the Ogg writer. The constructor resets the
 * mode to 0 (8000 Hz) and, when a format is given, takes its channel count.
 */
package quaberix.extra.voip;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioFormat;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

public
class PCMtoSpeex
    extends SpeexCommon
{
    InputStream in;
    OutputStream out;
    AudioFormat format;

    public
    PCMtoSpeex (AudioFormat audioFormat, InputStream input, OutputStream
        output)
    {
        format = audioFormat;
        in = input;
        out = output;

        setMode (0);

        // A null format, as in main, keeps whatever channel count the shared field already holds.
        if (format != null)
            setChannels (format.getChannels ());
    }

    public
    void setMode (int value)
    {
        mode = value;

        switch (mode) {
        case 0: sampleRate = 8000;
            break;
        case 1: sampleRate = 16000;
            break;
        case 2: sampleRate = 32000;
        }
    }

    public
    void setQuality (int value)
    {
        quality = value;
    }

    public
    void setVbrQuality (int value)
    {
        vbr_quality = value;
    }

    public
    void setComplexity (int value)
    {
        complexity = value;
    }

    public
    void setBitrate (int value)
    {
        bitrate = value;
    }

    public
    void setNframes (int value)
    {
        nframes = value;
    }

    public
    void setChannels (int value)
    {
        channels = value;
    }

    public
    void setVbr (boolean value)
    {
        vbr = value;
    }

    public
    void setVad (boolean value)
    {
        vad = value;
    }

    public
    void setDtx (boolean value)
    {
        dtx = value;
    }

    public
    void run ()
    {
        try {
            byte[]              temp;
            DataInputStream     dis;
            OggSpeexWriter      oggWriter;
            SpeexEncoder        speexEncoder;
            int                 i;

            // Initialize data for processing
            temp = new byte[2048];
            dis = new DataInputStream (in);

            // Initialize the Speex encoder
            speexEncoder = new SpeexEncoder ();
            // Quality is always passed to init. The optional settings below are applied only when
            // positive or true, so the default bitrate and vbr_quality of -1 leave the encoder's
            // own values in place.
            speexEncoder.init (mode, quality, sampleRate, channels);

            // Set the desired encoder mode(s)
            if (complexity > 0)
                speexEncoder.getEncoder().setComplexity (complexity);
            if (bitrate > 0)
                speexEncoder.getEncoder().setBitRate (bitrate);
            if (vbr) {
                speexEncoder.getEncoder().setVbr (vbr);
                if (vbr_quality > 0)
                    speexEncoder.getEncoder().setVbrQuality (vbr_quality);
            }
            if (vad)
                speexEncoder.getEncoder().setVad (vad);
            if (dtx)
                speexEncoder.getEncoder().setDtx (dtx);

            // Set new bitstream for final output
            oggWriter = new OggSpeexWriter (mode, sampleRate, channels, nframes, vbr);

            // Open output stream: the writer only opens files, so its stream is set directly
            Field stream = OggSpeexWriter.class.getDeclaredField ("out");
            // Reflection is used because the field is not public, and it must happen before any
            // header or packet is written.
            stream.setAccessible (true);
            stream.set (oggWriter, out);
            // Write out the header packets
            oggWriter.writeHeader ("Encoded with: Quaberix VoIP!");

            // Find the size of the PCM frame in bytes
            int pcmPacketSize = 2 * channels * speexEncoder.getFrameSize ();
            // Read until the input ends
            try {
                while (true) {
                    // Each pass reads exactly nframes frames of 16-bit samples; with a 160-sample
                    // frame, one channel and nframes 1 that is 320 bytes. The block must fit in
                    // temp's 2048 bytes. readFully throws EOFException on a short final block, so
                    // the bytes of an incomplete last block are not encoded.
                    dis.readFully (temp, 0, nframes*pcmPacketSize);

                    // Process nframes pcm packets
                    for (i = 0; i < nframes; ++i) {
                        // Encode speex frame
                        speexEncoder.processData (temp, i*pcmPacketSize, pcmPacketSize);
                    }
                    // Only write out if data is available
                    int encsize = speexEncoder.getProcessedData (temp, 0);
                    // temp is reused to receive the encoded bytes, since the PCM in it has already
                    // been processed; only a positive size is written as an Ogg packet.
                    if (encsize > 0)
                        oggWriter.writePacket (temp, 0, encsize);
                }
            } catch (EOFException e) {
                // Close the OggWriter
                oggWriter.close ();
            }

        } catch (Exception e) {
            // Any other failure, such as the reflected field not being found, is printed and ends
            // the thread without closing the writer.
            e.printStackTrace ();
        }
    }

    public static
    void main (String[] args)
        throws IOException
    {
        String infile = args[0];
        String outfile = args[1];
        FileInputStream in = new FileInputStream (infile);
        FileOutputStream out = new FileOutputStream (outfile);

        // Standalone use: encodes a raw file into an Ogg Speex file in mode 0 with one channel,
        // one frame per packet, VBR, VAD and DTX; the null format means channels comes only from
        // setChannels.
        PCMtoSpeex encoder = new PCMtoSpeex (null, in, out);

        encoder.setMode (0);
        encoder.setQuality (8);
        encoder.setVbrQuality (8);
        encoder.setComplexity (3);
        encoder.setBitrate (128);
        encoder.setVbr (true);
        encoder.setVad (true);
        encoder.setDtx (true);
        encoder.setNframes (1);
        encoder.setChannels (1);

        encoder.start ();
    }
}
