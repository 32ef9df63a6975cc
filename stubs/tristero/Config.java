/*
 * Stand-in for the tristero RDF library (served by no registry), written from
 * DbmAnnotationTable's calls: triples are kept per domain ("file:PATH" is the file PATH.nt,
 * one N-Triples line a triple) and searched by subject, predicate and object, "" matching any.
 *
 * Config: the store in use.
 */
package tristero;

import tristero.search.TripleStore;

public class Config
{
	public static TripleStore rdfStore;
}
