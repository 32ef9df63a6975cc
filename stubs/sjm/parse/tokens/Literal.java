/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches a token with the given text.
 */
package sjm.parse.tokens;

public class Literal extends Terminal
{
	String text;

	public Literal(String text)
	{
		this.text = text;
	}

	protected boolean qualifies(Token t)
	{
		return t.sval().equals(text) && !t.isQuotedString();
	}
}
