/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. The tokens of a tokenizer's string, as an assembly.
 */
package sjm.parse.tokens;

import java.util.Vector;

import sjm.parse.Assembly;

public class TokenAssembly extends Assembly
{
	Vector tokens = new Vector();

	public TokenAssembly(Tokenizer t)
	{
		Token token;
		// Ends at null, where sjm's tokenizer gives Token.EOF instead.
		while ((token = t.nextToken()) != null)
			tokens.addElement(token);
	}

	public int length()
	{
		return tokens.size();
	}

	public Object elementAt(int i)
	{
		return tokens.elementAt(i);
	}
}
