/*
 * Thread that also carries its stream's output, handler and logged-in user, so code running on it
 * can reach them through Thread.currentThread().
 */
package quaberix.server;

import java.io.OutputStream;

import quaberix.stream.StreamHandler;
import quaberix.user.IUser;

public class RedirectingThread extends Thread
{
	OutputStream os;
	StreamHandler handler;
	/**
	 * Null until LoginInterpreter sets it at login.
	 */
	IUser avatar;

	public RedirectingThread(OutputStream stream, Runnable runnable,
							 StreamHandler streamHandler, String name)
	{
		super(runnable, name);
		handler = streamHandler;
		os = stream;
	}

	public OutputStream getOutputStream() { return os; }
	public IUser getUser() { return avatar; }
	public void setUser(IUser u) { avatar = u; }
	public StreamHandler getHandler() { return handler; }
}
