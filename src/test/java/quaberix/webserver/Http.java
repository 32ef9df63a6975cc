package quaberix.webserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A plain HTTP/1.0 exchange with a local server, for any method.
 */
public class Http
{
	public String head;
	public String body;

	public int status()
	{
		// The code starts at index 9 of the status line. In "HTTP/1.0 200 OK", characters 9 to 11
		// are "200".
		return Integer.parseInt(head.substring(9, 12));
	}

	public static Http request(int port, String method, String path, String auth, String headers, String body) throws Exception
	{
		Socket s = new Socket("127.0.0.1", port);
		// Each header given must already end with \r\n, since the headers are added as they are.
		String req = method + " " + path + " HTTP/1.0\r\n" + (headers == null ? "" : headers);
		if (auth != null)
			req += "Authorization: Basic " + java.util.Base64.getEncoder().encodeToString(auth.getBytes()) + "\r\n";
		if (body != null)
			req += "Content-Length: " + body.length() + "\r\n";
		req += "\r\n" + (body == null ? "" : body);
		OutputStream out = s.getOutputStream();
		out.write(req.getBytes());
		out.flush();
		InputStream in = s.getInputStream();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			all.write(b, 0, n);
		s.close();
		String text = all.toString();
		Http h = new Http();
		int split = text.indexOf("\r\n\r\n");
		h.head = split == -1 ? text : text.substring(0, split);
		h.body = split == -1 ? "" : text.substring(split + 4);
		return h;
	}
}
