/*
 * Listens on a local address and port and writes the payload of every received datagram to an
 * output stream, in arrival order, on its own thread. The loop has no exit, so it ends only when
 * receiving or writing throws.
 */
package quaberix.extra.voip;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public
class UDPReceive
    extends SpeexCommon
{
    OutputStream out;
    InetAddress addr;
    int port;

    public
    UDPReceive (InetAddress address, int portNumber, OutputStream output)
    {
        out = output;
        addr = address;
        port = portNumber;
    }

    public
    void run ()
    {
        try {
            // Listens on the given address only.
            DatagramSocket sock = new DatagramSocket (port, addr);

            byte[] buffer = new byte [65536];
            DatagramPacket packet = new DatagramPacket (buffer, buffer.length);

            sock.receive (packet);
            while (true) {
                buffer = packet.getData ();
                int len = packet.getLength ();
                // The offset and length come from the packet because the data sits inside the
                // shared buffer, and only len bytes belong to this datagram.
                int offset = packet.getOffset ();

                out.write (buffer, offset, len);

                sock.receive (packet);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public static
    void main (String[] args)
        throws IOException
    {
        InetAddress addr = InetAddress.getByName ("localhost");
        int port = 1111;

        UDPReceive receiver = new UDPReceive (addr, port, System.out);

        receiver.start ();
    }
}
