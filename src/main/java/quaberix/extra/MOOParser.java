package quaberix.extra;

import java.io.InputStream;
import java.util.Vector;

import quaberix.server.LineParser;
import quaberix.util.StringUtils;

/**
 * Input is a line of words.
 * Output is a MOOArguments object with command, subject, preposition and
 * the remaining words as object.
 *
 * Algorithm is single-pass: first word, second word, third word, then
 * the rest joined back together.
 */
public class MOOParser extends LineParser {

	/**
	 * Re-parse the string into a MOOArguments object.
	 */
	public Object parse(InputStream buff) {
		// Any failure, including a non-String line from the parent parser, yields null rather than
		// throwing.
		try {
			String s = (String)(super.parse(buff));
			if (s == null)
				return null;
			return doparse(s);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
		
	public static MOOArguments doparse(String s) {
		Vector v = StringUtils.split(s," ");
		String command 		= "";
		String subject 		= "";
		String preposition 	= "";
		String object 		= "";

		// A missing word leaves its field as ""; the out-of-range exception is printed and parsing
		// goes on.
		try {
			command = (String)v.elementAt(0);
			v.removeElementAt(0);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		try {
			subject = (String)v.elementAt(0);
			v.removeElementAt(0);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		try {
			preposition = (String)v.elementAt(0);
			v.removeElementAt(0);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		// For example, "put lamp on the table" gives command "put", subject "lamp", preposition
		// "on" and object "the table".
		object = StringUtils.join(v," ");

		return new MOOArguments(command,subject,preposition,object);
	}		
}
