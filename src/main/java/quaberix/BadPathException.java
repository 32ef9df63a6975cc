package quaberix;

/**
 * Thrown when a path does not lead to an object in the tree.
 */
public class BadPathException extends Exception
{
	/**
	 * The message is only the path that could not be followed.
	 */
	public BadPathException(String path)
	{
		super(path);
	}
}
