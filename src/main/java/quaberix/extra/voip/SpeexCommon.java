/*
 * Holds the Speex settings for encoder and network threads as static fields, so a setter called on
 * any instance changes the value every subclass instance reads. It also provides a little-endian
 * integer reader.
 */
package quaberix.extra.voip;

public
abstract
class SpeexCommon
    extends Thread
{
    protected static int mode = 0;
    protected static int quality = 8;
    protected static int complexity = 3;
    /**
     * -1 marks the bitrate as unset; PCMtoSpeex applies it only when it is positive.
     */
    protected static int bitrate = -1;
    protected static int nframes = 1;
    protected static int sampleRate = -1;
    protected static float vbr_quality = -1;
    protected static boolean vbr = false;
    protected static boolean vad = false;
    protected static boolean dtx = false;
    protected static int channels = 1;

    public void setMode (int value)
    {
        mode = value;

        // Any other mode value leaves sampleRate as it was, which is -1 until a valid mode has
        // been set.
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
    //-----------------------------------------------------------------------//
    // Reads a little-endian 32-bit integer
    protected
    static
    int readInt(byte[] data, int offset) {
        // Masking the low three bytes stops sign extension. The top byte needs no mask, since
        // shifting it by 24 fills all the upper bits. Bytes 10 27 00 00 give 0x2710, which is
        // 10000.
        return (data[offset+0]&0xFF) |
               ((data[offset+1]&0xFF)<<8) |
               ((data[offset+2]&0xFF)<<16) |
               (data[offset+3]<<24);
    }

}
