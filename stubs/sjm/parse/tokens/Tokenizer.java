/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. Cuts a string into tokens; the state of each starting character decides how. By default
 * blanks are skipped, quotes start quoted strings, letters, digits, '-', '_' and '.' start
 * words and every other character is a symbol.
 */
package sjm.parse.tokens;

public class Tokenizer
{
	TokenizerState[] states = new TokenizerState[256];
	WordState wordState = new WordState();
	String s = "";
	int pos = 0;

	public Tokenizer()
	{
		TokenizerState symbol = new TokenizerState()
		{
			public Token nextToken(Tokenizer t, int c)
			{
				return new Token((char)c);
			}
		};
		TokenizerState blank = new TokenizerState()
		{
			public Token nextToken(Tokenizer t, int c)
			{
				return t.nextToken();
			}
		};
		TokenizerState quote = new TokenizerState()
		{
			public Token nextToken(Tokenizer t, int c)
			{
				StringBuffer buff = new StringBuffer();
				int d;
				while ((d = t.read()) != -1 && d != c)
					buff.append((char)d);
				return new Token(Token.QUOTED, buff.toString());
			}
		};
		setCharacterState(0, 255, symbol);
		setCharacterState(0, ' ', blank);
		setCharacterState('"', '"', quote);
		setCharacterState('\'', '\'', quote);
		setCharacterState('a', 'z', wordState);
		setCharacterState('A', 'Z', wordState);
		// Digits, '-' and '.' start words here, not numbers as in sjm, and '/' stays a plain
		// symbol.
		setCharacterState('0', '9', wordState);
		setCharacterState('-', '-', wordState);
		setCharacterState('_', '_', wordState);
		setCharacterState('.', '.', wordState);
		setCharacterState(0xc0, 0xff, wordState);
	}

	public void setCharacterState(int from, int to, TokenizerState state)
	{
		for (int i = from; i <= to; i++)
			states[i] = state;
	}

	public WordState wordState()
	{
		return wordState;
	}

	public void setString(String s)
	{
		this.s = s;
		pos = 0;
	}

	int read()
	{
		return pos < s.length() ? s.charAt(pos++) : -1;
	}

	void unread(int c)
	{
		if (c != -1) pos--;
	}

	/** The next token, or null at the end of the string. */
	public Token nextToken()
	{
		int c = read();
		if (c == -1) return null;
		return states[c < 256 ? c : 0xff].nextToken(this, c);
	}
}
