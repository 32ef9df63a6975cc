/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches a quoted string.
 */
package sjm.parse.tokens;

public class QuotedString extends Terminal
{
	protected boolean qualifies(Token t)
	{
		return t.isQuotedString();
	}
}
