/*
 * Runs each line from a stream as Scheme code, with output sent back to that stream, until the
 * line (exit) arrives or close is called. Creating one switches the current stream's handler to a
 * LineParser, so interpret then gets one String line per call.
 */
package quaberix.scripting.scheme;

import gnu.kawa.io.OutPort;

import java.util.Date;

import kawa.standard.Scheme;

import quaberix.forum.User;
import quaberix.server.LineParser;
import quaberix.shell.CommandUtils;
import quaberix.stream.Interpreter;
import quaberix.stream.StreamHandler;
import quaberix.tree.Container;
import quaberix.user.IAdmin;
import quaberix.user.IUser;

public class SchemeInterpreter extends Interpreter
{
	protected IAdmin avatar;
	protected boolean running = true;
	static protected boolean debug = false;
	protected Scheme scheme = new Scheme();

    public SchemeInterpreter()
    {
		StreamHandler sh = CommandUtils.getHandler();
		sh.setparser(new LineParser());
    }

    public void setavatar(IUser av)
    { avatar = (IAdmin) av; }

	public Container getavatar() { return avatar; }

    public boolean interpret(Object obj)
	{
		// The timestamp is best effort: a null avatar, or one that is not a User, is skipped
		// silently.
		try
		{ ((User) avatar).setLastActionTime(new Date()); }
		catch(Exception e)
		{}

		try
		{
			String line = (String) obj;
			// Null and empty lines keep the session alive without evaluating anything.
			if (line == null) return true;
			if (line.equals("")) return true;
			if (line.equals("(exit)")) return false;

			try
			{
				// Both ports wrap the handler's output stream and become the defaults before each
				// eval, so Scheme output and errors reach this stream.
				OutPort out = new OutPort(handler.getOutputStream());
				OutPort err = new OutPort(handler.getOutputStream());
				OutPort.setOutDefault(out);
				OutPort.setErrDefault(err);

				scheme.eval(line);
				out.flush();
			}
			catch (NullPointerException e)
			{ e.printStackTrace(System.out); }
			catch (Throwable e)
			{ e.printStackTrace(System.out); }
		}
		catch (ClassCastException e)
		{ return false; }

		if (debug) System.out.println("running: " + running);
		return running;
    }

	public void close()
	{
		if (debug) System.out.println("closing");
		running = false;
	}
}
