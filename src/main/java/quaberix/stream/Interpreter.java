/*
 * Consumes each parsed object for StreamHandler.handle, whose loop goes on while interpret returns
 * true. Being a GenericContainer, it can sit in the tree. StreamHandler.setinterpreter links the
 * handler before calling initialize.
 */
package quaberix.stream;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public abstract class Interpreter extends GenericContainer
{
	public StreamHandler handler;
	public Container avatar;
	protected boolean running = true;
	
	public Interpreter()
	{
	}
	
	public void sethandler(StreamHandler sh)
	{
		handler = sh;
	}
	
	public abstract boolean interpret(Object o);
	
	public void initialize()
	{
	}
	
	public Container getavatar()
	{
		return avatar;
	}
	
	public void setavatar(Container av)
	{
		avatar = av;
	}
	
	public void close()
	{
		running = false;
	}
}
