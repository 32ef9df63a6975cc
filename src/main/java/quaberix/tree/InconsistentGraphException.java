/*
 * Signals a parent link that disagrees with what the parent holds.
 */
package quaberix.tree;

public class InconsistentGraphException extends Exception
{
}
