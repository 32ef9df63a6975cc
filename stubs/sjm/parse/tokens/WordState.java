/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Reads a word: its first character, then every word character after it.
 */
package sjm.parse.tokens;

public class WordState extends TokenizerState
{
	boolean[] wordChar = new boolean[256];

	public WordState()
	{
		setWordChars('a', 'z', true);
		setWordChars('A', 'Z', true);
		setWordChars('0', '9', true);
		setWordChars('-', '-', true);
		setWordChars('_', '_', true);
		setWordChars('.', '.', true);
		setWordChars(0xc0, 0xff, true);
	}

	public void setWordChars(int from, int to, boolean b)
	{
		for (int i = from; i <= to; i++)
			wordChar[i] = b;
	}

	public Token nextToken(Tokenizer t, int c)
	{
		StringBuffer buff = new StringBuffer();
		do
		{
			buff.append((char)c);
			c = t.read();
		}
		while (c >= 0 && c < 256 && wordChar[c]);
		t.unread(c);
		return new Token(Token.WORD, buff.toString());
	}
}
