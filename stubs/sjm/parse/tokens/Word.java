/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Matches a word.
 */
package sjm.parse.tokens;

public class Word extends Terminal
{
	protected boolean qualifies(Token t)
	{
		return t.isWord();
	}
}
