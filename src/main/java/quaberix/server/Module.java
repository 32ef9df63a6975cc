/*
 * ModuleLoader calls initialize with the module's own config properties, and shutdown from its own
 * shutdown.
 */
package quaberix.server;

import java.util.Properties;

public interface Module
{
    void initialize(Properties p) throws Exception;
	void shutdown();
}
