/*
 * Sends each byte to the current thread's own stream when that thread is a RedirectingThread, and
 * otherwise to the System.out captured at construction.
 */
package quaberix.stream;

import java.io.OutputStream;
import java.io.PrintStream;

import quaberix.server.RedirectingThread;

public class RedirectedStream extends OutputStream
{
	PrintStream oldOut;
	
	public RedirectedStream()
	{
		oldOut = System.out;
	}
	
	public PrintStream getSystemOut()
	{
		return oldOut;
	}
	
	public void write(int b)
	{
		Thread t = Thread.currentThread();
		if ((t == null) || !(t instanceof RedirectingThread))
		{
			oldOut.write(b);
		}
		else
		{
			RedirectingThread ut = (RedirectingThread)t;
			OutputStream os = ut.getOutputStream();
			// If the thread's stream is this object, writing to it would recurse endlessly, so the
			// captured stream takes the byte.
			if (os.equals(this))
			{
				oldOut.write(b);
			}
			else
			{
				try
				{
					os.write(b);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
