/*
 * Stand-in for discordia's PlayLite (served by no registry), written from PlayPCM's call: plays
 * a stream in the given format through Java Sound, blocking to its end. Unsigned samples are
 * turned signed on the way, since sound devices take signed ones.
 */
package discordia;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class PlayLite
{
	public AudioInputStream createAudioInputStream(InputStream in, AudioFormat format) throws Exception
	{
		AudioInputStream stream = new AudioInputStream(in, format, AudioSystem.NOT_SPECIFIED);
		AudioFormat signed = new AudioFormat(format.getSampleRate(), format.getSampleSizeInBits(),
			format.getChannels(), true, format.isBigEndian());
		AudioInputStream playable = AudioSystem.getAudioInputStream(signed, stream);
		SourceDataLine line = AudioSystem.getSourceDataLine(signed);
		line.open(signed);
		line.start();
		byte[] buffer = new byte[4096 - 4096 % signed.getFrameSize()];
		int len;
		while ((len = playable.read(buffer)) != -1)
			line.write(buffer, 0, len);
		line.drain();
		line.close();
		return playable;
	}
}
