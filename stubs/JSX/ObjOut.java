/*
 * Stand-in for JSX, Java Serialization to XML (served by no registry), written from
 * JSXSerializationDB's calls: writes an object graph as XML to a stream, handing on to XStream.
 */
package JSX;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.thoughtworks.xstream.XStream;

public class ObjOut
{
	Writer out;

	public ObjOut(OutputStream out) throws IOException
	{
		this.out = new OutputStreamWriter(out, "UTF-8");
	}

	/** Writes the object and flushes, so the stream holds it at once. */
	public void writeObject(Object o) throws IOException
	{
		new XStream().toXML(o, out);
		out.flush();
	}
}
