/*
 * Sends GET requests to a fixed set of server paths when constructed, reading each response code
 * and discarding it. The first path is requested twice, with a five-second pause after each,
 * before the other three are hit back to back; any failure ends the sequence and is printed.
 */
package quaberix.webserver;

import java.net.HttpURLConnection;
import java.net.URL;

import quaberix.tree.GenericContainer;

public class MagiServer extends GenericContainer
{

	public MagiServer() {
		this("");
	}

	public MagiServer(String container_config) {
		super(container_config);

		try
		{
			URL url = new URL("http://magi.example:9090/MagiServer/");
			((HttpURLConnection)url.openConnection()).getResponseCode();
			Thread.sleep(5*1000);
			url = new URL("http://magi.example:9090/MagiServer/");
			((HttpURLConnection)url.openConnection()).getResponseCode();
			Thread.sleep(5*1000);

			url = new URL("http://magi.example:9090/GenWeb");
			((HttpURLConnection)url.openConnection()).getResponseCode();
			url = new URL("http://magi.example:9090/GenWebNoJscript");
			((HttpURLConnection)url.openConnection()).getResponseCode();
			url = new URL("http://magi.example:9090/Web");
			((HttpURLConnection)url.openConnection()).getResponseCode();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
