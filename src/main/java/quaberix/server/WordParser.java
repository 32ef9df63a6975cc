package quaberix.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import quaberix.stream.Parser;
import quaberix.util.StringUtils;

/**
 * Parse each word as an element in an array.
 */
public class WordParser extends Parser {
    
    /**
     * This field is not read by the code below.
     */
    String[] parts = new String[4];
    
    public Object parse(InputStream in) {
	try {
	    String s = readLine(in);
	    if (s == null)
	      return null;
	    return doparse(s);
	} catch (Exception e) {
	    // Read and parse errors are reported the same way as end of stream: null.
	    return null;
	}
    }

    /**
     * Reads one byte at a time, so nothing past the line is taken, and decodes the line's bytes
     * in the platform's charset. Carriage returns are dropped.
     */
    private static String readLine(InputStream isr) throws Exception {
	byte[] barr = new byte[1];
	int c = isr.read(barr);
	if (c==-1)
	  return null;
	ByteArrayOutputStream buff = new ByteArrayOutputStream();
	while ((c!=-1)&&(barr[0]!='\n')) {
	    if (barr[0]!='\r')
	      buff.write(barr[0]);
	    c = isr.read(barr);
	}
	return buff.toString();
    }
    
    public static String[] doparse(String s) {
	Vector v = StringUtils.split(s, " ");
	String[] sarr = new String[v.size()];
	for (int x=0; x<sarr.length; x++)
	  sarr[x]=(String)v.elementAt(x);
	return sarr;
    }
    
}
