/*
 * Sends an input stream over UDP to one address and port on its own thread. Each read becomes one
 * datagram, so packet boundaries follow however the stream happens to return data.
 */
package quaberix.extra.voip;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public
class UDPBroadcast
    extends SpeexCommon
{
    InputStream in;
    InetAddress addr;
    int port;

    public
    UDPBroadcast (InetAddress address, int portNumber, InputStream input)
    {
        in = input;
        addr = address;
        port = portNumber;
    }

    public
    void run ()
    {
        try {
            DatagramSocket sock = new DatagramSocket ();
            sock.connect (addr, port);

            // One read fills at most the largest UDP payload, so each read fits one packet.
            byte[] buffer = new byte [65507];

            // 65507 is 65535 minus the 20-byte IPv4 header and the 8-byte UDP header.
            int len = in.read (buffer);
            while (len != -1) {
                DatagramPacket packet = new DatagramPacket (buffer, len);
                sock.send (packet);

                len = in.read (buffer);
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
        // Main pairs with UDPReceive's main, which listens on the same localhost port.
        int port = 1111;

        UDPBroadcast broadcaster = new UDPBroadcast (addr, port, System.in);

        broadcaster.start ();
    }
}
