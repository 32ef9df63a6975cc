/*
 * Marker interface with no methods.
 */
package quaberix.server;

public interface Command
{
}
