/*
 * Checked exception with no message, declared by the services' initialize methods.
 */
package quaberix.server;

public class BadArguementException extends Exception
{}
