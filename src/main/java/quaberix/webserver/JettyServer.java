/*
 * Starts Jetty from etc/jetty.xml when constructed, without using the container_config argument,
 * and reload restarts one context by path on every server Jetty has registered. Start failures are
 * printed, not thrown.
 */
package quaberix.webserver;

import java.util.Iterator;

import quaberix.tree.GenericContainer;

import org.mortbay.http.HttpContext;
import org.mortbay.http.HttpServer;
import org.mortbay.jetty.Server;

public class JettyServer extends GenericContainer
{

	public JettyServer() {
		this("");
	}

	public JettyServer(String container_config) {
		super(container_config);
		// started as Server.main does, but without joining it, so the caller goes on
		try {
			new Server("etc/jetty.xml").start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On each server in Server.getHttpServerList, stops and then starts the context at path; a
	 * failure on one server is printed and the loop goes on.
	 */
	public void reload(String path) {
		Iterator iterator = Server.getHttpServerList().iterator();

		while(iterator.hasNext())
		{
			HttpServer server = (HttpServer)iterator.next();
			System.out.println("server: " + server);
			HttpContext context = server.getContext(path);
			System.out.println("context: " + context);
			try
			{
				context.stop();
				System.out.println("stopped");
				context.start();
				System.out.println("started");				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
				
		}
	}

}
