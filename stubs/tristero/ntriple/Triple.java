/*
 * Stand-in for the tristero RDF library (served by no registry), written from
 * DbmAnnotationTable's calls: triples are kept per domain ("file:PATH" is the file PATH.nt,
 * one N-Triples line a triple) and searched by subject, predicate and object, "" matching any.
 *
 * Triple: the kinds of node.
 */
package tristero.ntriple;

public class Triple
{
	public static final int RESOURCE = 0;
	public static final int LITERAL = 1;
}
