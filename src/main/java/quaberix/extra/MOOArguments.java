package quaberix.extra;

import java.io.Serializable;

/**
 * This is the object generated when you type a command into the parser.
 * If you just type "quit", command is "quit" and subject, preposition
 * and object are the empty string "".
 * If you type "go portal", command is "go", subject is "portal", while
 * preposition and object are the empty string "".
 */
public class MOOArguments implements Serializable {
	/**
	 * Values are stored as given; MOOParser passes "" rather than null for any missing part.
	 */
	public MOOArguments(String c, String s, String p, String o) {
		command = c;
		subject = s;
		preposition = p;
		object = o;
	}

	public String command;
	public String subject;
	public String preposition;
	public String object;
}
