/*
 * Checks that MOOParser splits a typed line into command, subject, preposition and object, both
 * from a CRLF-ended byte stream and from a bare one-word string.
 */
package quaberix.extra;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MOOParserTest
{
	@Test
	public void splitsCommandSubjectPrepositionAndObject() throws Exception
	{
		MOOArguments a = (MOOArguments)new MOOParser().parse(new ByteArrayInputStream("put ball in the red box\r\n".getBytes()));
		assertEquals("put", a.command);
		assertEquals("ball", a.subject);
		assertEquals("in", a.preposition);
		assertEquals("the red box", a.object);
		MOOArguments b = MOOParser.doparse("look");
		assertEquals("look", b.command);
		assertEquals("", b.object);
	}
}
