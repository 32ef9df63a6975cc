/*
 * Stand-in for the tristero RDF library (served by no registry), written from
 * DbmAnnotationTable's calls: triples are kept per domain ("file:PATH" is the file PATH.nt,
 * one N-Triples line a triple) and searched by subject, predicate and object, "" matching any.
 *
 * TripleStore: where triples are added and searched.
 */
package tristero.search;

import java.util.List;

public interface TripleStore
{
	/** The triple's three nodes, formatted. */
	public List makeTriple(int subjectKind, String subject, String predicate, int objectKind, String object);

	public void add(String domain, List triple) throws Exception;

	/**
	 * The matches in the order they were added, each a [predicate, value] pair: the predicate
	 * as formatted, the object's plain value.
	 */
	public List search(String subject, String predicate, String object, String domain) throws Exception;
}
