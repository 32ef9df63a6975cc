/*
 * Turns an object into the text that StreamHandler.format prints.
 */
package quaberix.stream;

public abstract class Formatter
{
	StreamHandler handler = null;
	
	public void sethandler(StreamHandler sh)
	{
		handler = sh;
	}
	
	public abstract String format(Object fmt);
}
