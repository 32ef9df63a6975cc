package quaberix.protoclass;

/**
 * The loader through which the class repository and the types find classes by name.
 */
public class AdaptiveClassLoader extends ClassLoader
{
	public AdaptiveClassLoader()
	{
		// Delegates to the loader of this class, so it finds whatever that loader finds.
		super(AdaptiveClassLoader.class.getClassLoader());
	}
}
