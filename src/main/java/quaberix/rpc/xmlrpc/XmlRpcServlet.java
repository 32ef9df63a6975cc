/*
 * Servlet that answers XML-RPC POSTs: init finds the XmlRpcContainer at /world/xmlrpc in the main
 * database and takes its CallManager, and doPost reads the whole request body, passes it to
 * processCall and writes the reply text back.
 */
package quaberix.rpc.xmlrpc;

import com.tm.xmlrpc.CallManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quaberix.BadPathException;
import quaberix.Database;

public class XmlRpcServlet extends HttpServlet {

	XmlRpcContainer container;
	CallManager manager;

	public void init(ServletConfig config) throws ServletException {

		try {
			container =
				(XmlRpcContainer) Database.main.root.resolve("/world/xmlrpc");

		} catch (BadPathException x) {
			x.printStackTrace();
		}
		// The manager is captured once; every container shares it.
		manager = container.getManager();

	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		InputStream is = req.getInputStream();
		// No charset is given, so the body is decoded with the platform default.
		BufferedReader br =
			new BufferedReader(new InputStreamReader(is));

		// readLine strips line breaks, so each line gets its break back.
		String callString = "";
		String temp = "";

		// The loop ends when readLine returns null at the end of the body; CRLF breaks come back
		// as a bare newline.
		while (temp != null) {
			temp = br.readLine();
			if (temp != null)
				callString = callString + temp + "\n";
		}

		temp = manager.processCall(callString);

		// Flushing pushes the buffered reply text into the response stream.
		PrintWriter pw = new PrintWriter(resp.getOutputStream());
		pw.print(temp);
		pw.flush();
	}

}
