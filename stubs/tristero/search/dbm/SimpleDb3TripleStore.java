/*
 * Stand-in for the tristero RDF library (served by no registry), written from
 * DbmAnnotationTable's calls: triples are kept per domain ("file:PATH" is the file PATH.nt,
 * one N-Triples line a triple) and searched by subject, predicate and object, "" matching any.
 *
 * SimpleDb3TripleStore: the store over files.
 */
package tristero.search.dbm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import tristero.ntriple.NTripleWriter;
import tristero.ntriple.Triple;
import tristero.search.TripleStore;

public class SimpleDb3TripleStore implements TripleStore
{
	public List makeTriple(int subjectKind, String subject, String predicate, int objectKind, String object)
	{
		List triple = new Vector();
		triple.add(NTripleWriter.format(subjectKind, subject));
		triple.add(NTripleWriter.format(Triple.RESOURCE, predicate));
		triple.add(NTripleWriter.format(objectKind, object));
		return triple;
	}

	static File file(String domain)
	{
		if (domain.startsWith("file:")) domain = domain.substring(5);
		return new File(domain + ".nt");
	}

	public synchronized void add(String domain, List triple) throws Exception
	{
		File f = file(domain);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		FileWriter out = new FileWriter(f, true);
		out.write(triple.get(0) + " " + triple.get(1) + " " + triple.get(2) + " .\n");
		out.close();
	}

	public synchronized List search(String subject, String predicate, String object, String domain) throws Exception
	{
		List found = new Vector();
		File f = file(domain);
		if (!f.exists()) return found;
		BufferedReader in = new BufferedReader(new FileReader(f));
		String line;
		while ((line = in.readLine()) != null)
		{
			List nodes = nodes(line);
			if (nodes.size() != 3) continue;
			if (!matches(subject, nodes.get(0)) || !matches(predicate, nodes.get(1)) || !matches(object, nodes.get(2)))
				continue;
			List pair = new Vector();
			pair.add(nodes.get(1));
			pair.add(value((String)nodes.get(2)));
			found.add(pair);
		}
		in.close();
		return found;
	}

	static boolean matches(String wanted, Object node)
	{
		return wanted == null || wanted.equals("") || wanted.equals(node);
	}

	/** The formatted nodes of a line. */
	static List nodes(String line)
	{
		List nodes = new Vector();
		int i = 0;
		while (i < line.length())
		{
			char c = line.charAt(i);
			if (c == '<')
			{
				// a resource ends at the '>' before the next blank
				int end = line.indexOf("> ", i);
				nodes.add(line.substring(i, end + 1));
				i = end + 1;
			}
			else if (c == '"')
			{
				int end = i + 1;
				while (line.charAt(end) != '"')
					end += line.charAt(end) == '\\' ? 2 : 1;
				nodes.add(line.substring(i, end + 1));
				i = end + 1;
			}
			else i++;
		}
		return nodes;
	}

	/** The plain value of a formatted node. */
	static String value(String node)
	{
		if (node.startsWith("<")) return node.substring(1, node.length() - 1);
		StringBuffer buff = new StringBuffer();
		for (int i = 1; i < node.length() - 1; i++)
		{
			char c = node.charAt(i);
			if (c == '\\')
			{
				c = node.charAt(++i);
				if (c == 'n') c = '\n';
				else if (c == 'r') c = '\r';
			}
			buff.append(c);
		}
		return buff.toString();
	}
}
