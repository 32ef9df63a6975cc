/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. A comment: skips to the end of the line and gives the token after it.
 */
package sjm.parse.tokens;

public class SlashSlashState extends TokenizerState
{
	public Token nextToken(Tokenizer t, int c)
	{
		while (c != -1 && c != '\n')
			c = t.read();
		return t.nextToken();
	}
}
