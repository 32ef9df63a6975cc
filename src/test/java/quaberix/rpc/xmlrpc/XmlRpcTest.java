/*
 * Posts XML-RPC calls to /public/RPC2 on port 9090 and checks the answers. A method name is a
 * handler name, a dot and a method. Given a class name, the loader handler adds a handler of that
 * class to /world/xmlrpc, whose methods can then be called under that class name.
 */
package quaberix.rpc.xmlrpc;

import static org.junit.Assert.*;

import org.junit.Test;

import quaberix.TestServer;
import quaberix.webserver.Http;

public class XmlRpcTest
{
	static String call(String method, String params) throws Exception
	{
		// The method name and params text go into the XML as given, so callers pass ready-made
		// param elements.
		String body = "<?xml version=\"1.0\"?><methodCall><methodName>" + method + "</methodName><params>" + params + "</params></methodCall>";
		Http h = Http.request(9090, "POST", "/public/RPC2", null, "Content-Type: text/xml\r\n", body);
		assertEquals(200, h.status());
		return h.body;
	}

	static String string(String s)
	{
		return "<param><value><string>" + s + "</string></value></param>";
	}

	@Test
	public void handlersInWorldXmlrpcAnswerCallsAndUnknownOnesFault() throws Exception
	{
		TestServer.start();
		// the loader, itself a handler, puts a handler of the named class into /world/xmlrpc
		call("loader.getByName", string("java.util.Hashtable"));
		call("java.util.Hashtable.put", string("colour") + string("red"));
		String answer = call("java.util.Hashtable.get", string("colour"));
		assertTrue(answer, answer.contains("<methodResponse><params><param><value><string>red</string></value>"));
		assertTrue(call("java.util.Hashtable.size", "").contains("<int>1</int>"));
		call("java.util.Hashtable.put", string("lines") + string("line one\nline two"));
		answer = call("java.util.Hashtable.get", string("lines"));
		// A newline inside a string value comes back unchanged.
		assertTrue(answer, answer.contains("<string>line one\nline two</string>"));

		// another XML-RPC container shares the servlet's handlers
		new XmlRpcContainer("other");
		call("loader.getByName", string("java.util.Vector"));
		assertTrue(call("java.util.Vector.size", "").contains("<int>0</int>"));

		// An unknown handler and an unknown method each answer with a fault, still with HTTP 200.
		assertTrue(call("nobody.size", "").contains("<fault>"));
		assertTrue(call("java.util.Hashtable.nosuch", "").contains("<fault>"));
	}
}
