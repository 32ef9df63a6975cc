/*
 * Runs the voip tools as separate JVMs, with ALSA pointed at a configuration file, and checks
 * Speex encoding and decoding, PCM printing, playback, recording, the record-encode-decode chain
 * and UDP transfer. Tests build a one-second tone, write it to a file or pipe it to a tool's
 * stdin, and compare the files or stdout that come back with it. The static device field picks the
 * ALSA configuration for every process start launches, so a test that changes it must set it back.
 */
package quaberix.extra.voip;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHttpContext;

import quaberix.TestServer;

public class VoipTest
{
	/** One second of a 440 Hz tone, 8 kHz 16-bit little-endian mono. */
	static byte[] tone()
	{
		byte[] b = new byte[16000];
		for (int i = 0; i < 8000; i++)
		{
			// Amplitude 8000 keeps samples within 16 bits; the low byte goes first, then s >> 8,
			// e.g. s = -1 gives 0xFF, 0xFF.
			int s = (int)(8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
			b[2 * i] = (byte)s;
			b[2 * i + 1] = (byte)(s >> 8);
		}
		return b;
	}

	static void save(String name, byte[] data) throws Exception
	{
		OutputStream out = new FileOutputStream(name);
		out.write(data);
		out.close();
	}

	static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static String device = "asound.conf";

	/** Runs a tool as its own process, as README does, with the stand-in sound device. */
	static Process start(String tool, String[] args) throws Exception
	{
		// Four leading slots hold the java binary, -cp, the classpath and the tool's class name;
		// the tool's arguments follow.
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "quaberix.extra.voip." + tool;
		System.arraycopy(args, 0, cmd, 4, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		// ALSA_CONFIG_PATH makes ALSA in the child read this file in place of the system
		// configuration.
		pb.environment().put("ALSA_CONFIG_PATH", device);
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		return pb.start();
	}

	static byte[] run(String tool, String[] args, byte[] input) throws Exception
	{
		Process p = start(tool, args);
		// Closing stdin gives the tool end of input; stdout is drained before waitFor so a full
		// pipe cannot stall the child, and the wait is capped at sixty seconds.
		p.getOutputStream().write(input);
		p.getOutputStream().close();
		byte[] out = readAll(p.getInputStream());
		assertTrue(tool, p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	@Test
	public void encodeDecodeAndServeDecodedSpeex() throws Exception
	{
		save("tone.raw", tone());
		run("PCMtoSpeex", new String[] {"tone.raw", "tone.spx"}, new byte[0]);
		byte[] spx = readAll(new java.io.FileInputStream("tone.spx"));
		// The result must be an Ogg stream whose early header carries the Speex marker, and
		// smaller than 8000 bytes, half the 16000 of raw PCM.
		assertEquals("OggS", new String(spx, 0, 4));
		assertTrue(new String(spx, 0, 80, "ISO-8859-1").contains("Speex   "));
		assertTrue(spx.length < 8000);

		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		SpeexToPCM.decode(new ByteArrayInputStream(spx), pcm);
		// Decoded length must land between 15000 and the 16000 bytes that were encoded.
		assertTrue("" + pcm.size(), pcm.size() > 15000 && pcm.size() <= 16000);

		Server server = new Server();
		SocketListener listener = new SocketListener();
		listener.setHost("127.0.0.1");
		// Port 0 takes any free port; the real one is read from the listener's server socket
		// below.
		listener.setPort(0);
		server.addListener(listener);
		ServletHttpContext context = (ServletHttpContext)server.addContext("/");
		context.addServlet("speex", "/speex", "quaberix.extra.voip.SpeexDecoderServlet");
		server.start();
		try
		{
			Socket s = new Socket("127.0.0.1", listener.getServerSocket().getLocalPort());
			// A hand-made HTTP/1.0 request carries the Speex bytes as its body; the first 12 bytes
			// of the answer are the status line start, such as HTTP/1.1 200, and the whole answer,
			// headers included, must exceed the decoded PCM size.
			s.getOutputStream().write(("GET /speex HTTP/1.0\r\nContent-Length: " + spx.length + "\r\n\r\n").getBytes());
			s.getOutputStream().write(spx);
			byte[] answer = readAll(s.getInputStream());
			String head = new String(answer, 0, 12);
			assertTrue(head, head.endsWith("200"));
			assertTrue(answer.length > pcm.size());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void printPlayEsdcatAndReadPcm() throws Exception
	{
		byte[] tone = tone();
		save("tone.raw", tone);
		// PrintPCM must copy the file's bytes unchanged to stdout.
		assertArrayEquals(tone, run("PrintPCM", new String[] {"tone.raw"}, new byte[0]));

		new File("played.raw").delete();
		run("PlayPCM", new String[] {"tone.raw"}, new byte[0]);
		// The device set up in asound.conf is expected to leave what was played in played.raw.
		assertEquals(tone.length, new File("played.raw").length());

		new File("played.raw").delete();
		run("EsdcatPCM", new String[] {"tone.raw"}, new byte[0]);
		// aplay fills its last period with silence
		byte[] played = readAll(new java.io.FileInputStream("played.raw"));
		assertTrue(played.length >= tone.length);
		assertArrayEquals(tone, java.util.Arrays.copyOf(played, tone.length));
		// aplay is told the tool's format: 16 kHz mono, as a WAV device's header shows
		TestServer.write("wav.conf", TestServer.read("asound.conf").replace("raw", "wav"));
		device = "wav.conf";
		try
		{
			run("EsdcatPCM", new String[] {"tone.raw"}, new byte[0]);
		}
		finally
		{
			// Restored in finally so later processes get the raw device again.
			device = "asound.conf";
		}
		byte[] wav = readAll(new java.io.FileInputStream("played.wav"));
		assertEquals(1, wav[22]);
		assertEquals(16000, (wav[24] & 0xff) | (wav[25] & 0xff) << 8);

		// ReadPCM takes the tone on stdin and must store it unchanged in recorded.raw.
		run("ReadPCM", new String[] {"recorded.raw"}, tone);
		assertArrayEquals(tone, readAll(new java.io.FileInputStream("recorded.raw")));
	}

	@Test
	public void chainRecordsEncodesDecodesAndPrints() throws Exception
	{
		// Four seconds of 16-bit 8 kHz audio: the first is the tone, the rest zeros; the chain's
		// output may fall a little short of 64000 bytes but not exceed it.
		byte[] input = new byte[64000];
		System.arraycopy(tone(), 0, input, 0, 16000);
		byte[] out = run("Chain", new String[0], input);
		assertTrue("" + out.length, out.length > 60000 && out.length <= 64000);
	}

	@Test
	public void udpBroadcastReachesUdpReceive() throws Exception
	{
		Process receiver = start("UDPReceive", new String[0]);
		try
		{
			byte[] message = "over the wire\n".getBytes();
			byte[] got = new byte[message.length];
			int n = 0;
			InputStream in = receiver.getInputStream();
			// the receiver may not be bound yet: send until it answers
			while (n == 0)
			{
				run("UDPBroadcast", new String[0], message);
				// Waits up to two seconds for an answer before sending again.
				for (long end = System.currentTimeMillis() + 2000; in.available() == 0 && System.currentTimeMillis() < end;)
					Thread.sleep(20);
				if (in.available() > 0) n = in.read(got);
			}
			// One read may return only part of the line, so reading goes on until every byte has
			// come.
			while (n < got.length)
				n += in.read(got, n, got.length - n);
			assertEquals("over the wire\n", new String(got));
			// an input larger than one datagram arrives whole
			byte[] big = new byte[100000];
			// The cast makes the bytes cycle through 0 to 255, so lost or reordered datagrams show
			// in the comparison.
			for (int i = 0; i < big.length; i++)
				big[i] = (byte)i;
			run("UDPBroadcast", new String[0], big);
			byte[] back = new byte[big.length];
			n = 0;
			// Reading stops after ten seconds, leaving the comparison to report a short result.
			for (long end = System.currentTimeMillis() + 10000; n < back.length && System.currentTimeMillis() < end;)
				if (in.available() > 0)
					n += in.read(back, n, back.length - n);
				else
					Thread.sleep(20);
			assertArrayEquals(big, back);
		}
		finally
		{
			// Destroyed even when a check fails, so no child JVM outlives the test.
			receiver.destroy();
		}
	}
}
