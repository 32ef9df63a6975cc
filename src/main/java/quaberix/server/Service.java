/*
 * Container run by ServiceManager: initialize with config, then service to start and shutdown to
 * stop.
 */
package quaberix.server;

import java.util.Properties;

import quaberix.tree.Container;

public interface Service extends Container
{
    void initialize(Properties args)
        throws Exception;
    void service();
    void shutdown();
}
