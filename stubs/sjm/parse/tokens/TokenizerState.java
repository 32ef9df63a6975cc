/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Reads one token that starts with a given character.
 */
package sjm.parse.tokens;

public abstract class TokenizerState
{
	/** The token starting with c, or null at the end of the input. */
	public abstract Token nextToken(Tokenizer t, int c);
}
