package quaberix.webserver;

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
			url.openConnection();
			Thread.currentThread();
			Thread.sleep(5*1000);
			url = new URL("http://magi.example:9090/MagiServer/");
			url.openConnection();
			Thread.currentThread();
			Thread.sleep(5*1000);

			url = new URL("http://magi.example:9090/GenWeb");
			url.openConnection();
			url = new URL("http://magi.example:9090/GenWebNoJscript");
			url.openConnection();
			url = new URL("http://magi.example:9090/Web");
			url.openConnection();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
