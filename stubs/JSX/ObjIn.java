/*
 * Stand-in for JSX, Java Serialization to XML (served by no registry), written from
 * JSXSerializationDB's calls: reads back an object graph that ObjOut wrote, handing on to
 * XStream.
 */
package JSX;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

public class ObjIn
{
	Reader in;

	public ObjIn(InputStream in) throws IOException
	{
		this.in = new InputStreamReader(in, "UTF-8");
	}

	public Object readObject() throws IOException, ClassNotFoundException
	{
		// Reads XStream's XML, not the format JSX itself writes.
		XStream xstream = new XStream();
		xstream.addPermission(AnyTypePermission.ANY);
		return xstream.fromXML(in);
	}
}
