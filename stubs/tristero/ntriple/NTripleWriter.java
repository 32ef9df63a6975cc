/*
 * Stand-in for the tristero RDF library (served by no registry), written from
 * DbmAnnotationTable's calls: triples are kept per domain ("file:PATH" is the file PATH.nt,
 * one N-Triples line a triple) and searched by subject, predicate and object, "" matching any.
 *
 * NTripleWriter: a node as N-Triples writes it, <resource> or "literal".
 */
package tristero.ntriple;

public class NTripleWriter
{
	public static String format(int kind, String value)
	{
		if (kind == Triple.RESOURCE) return "<" + value + ">";
		StringBuffer buff = new StringBuffer("\"");
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '"' || c == '\\') buff.append('\\').append(c);
			else if (c == '\n') buff.append("\\n");
			else if (c == '\r') buff.append("\\r");
			else buff.append(c);
		}
		return buff.append('"').toString();
	}
}
