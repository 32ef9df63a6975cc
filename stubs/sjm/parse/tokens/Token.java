/*
 * Stand-in for the sjm parser toolkit (served by no registry): written from BashishParser's
 * callers. A word, a quoted string or a symbol.
 */
package sjm.parse.tokens;

public class Token
{
	public static final int WORD = 0;
	public static final int QUOTED = 1;
	public static final int SYMBOL = 2;

	int type;
	String sval;

	public Token(int type, String sval)
	{
		this.type = type;
		this.sval = sval;
	}

	/** A symbol token. */
	public Token(char c)
	{
		this(SYMBOL, String.valueOf(c));
	}

	public String sval()
	{
		return sval;
	}

	public boolean isWord()
	{
		return type == WORD;
	}

	public boolean isQuotedString()
	{
		return type == QUOTED;
	}

	public boolean equals(Object o)
	{
		return (o instanceof Token) && ((Token)o).type == type && ((Token)o).sval.equals(sval);
	}

	public int hashCode()
	{
		return sval.hashCode();
	}

	public String toString()
	{
		// Here sval lacks the quotes, which sjm keeps in it.
		return type == QUOTED ? "\"" + sval + "\"" : sval;
	}
}
