/*
 * Exercises two web modules of a running test server. The first test checks several things: the
 * realm server stands in /world under its address, public needs no login, httpauth checks Basic
 * credentials against the user database, roles follow the admin flag, and HTTPS answers on 9091.
 * The second test starts a JettyServer from its config and reloads a context. It then counts the
 * requests made by a MagiServer that runs in a child JVM.
 */
package quaberix.webserver;

import static org.junit.Assert.*;

import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.forum.GenericUser;
import quaberix.forum.JCrypt;

public class WebServersTest
{
	@Test
	public void realmServerServesRealmsWithBasicAuthAndHttps() throws Exception
	{
		// The login creates webber with password x, so x works until a crypt password is set.
		TestServer.login("webber", "x").close();
		// the module stands in /world under its configured name; new stores the form authenticate reads
		assertTrue(Database.main.root.resolve("/world/127.0.0.1:9090") instanceof JettyRealmServer);
		assertEquals(200, Http.request(9090, "GET", "/httpauth/Ping", "webber:x", null, null).status());
		GenericUser u = (GenericUser)Database.main.root.resolve("/world/db/webber");
		// From here only secret passes. Missing or wrong credentials get 401.
		u.setPassword(JCrypt.crypt("ab", "secret"));
		assertEquals(200, Http.request(9090, "GET", "/public/Ping", null, null, null).status());
		assertEquals(401, Http.request(9090, "GET", "/httpauth/Ping", null, null, null).status());
		assertEquals(401, Http.request(9090, "GET", "/httpauth/Ping", "webber:wrong", null, null).status());
		assertEquals(200, Http.request(9090, "GET", "/httpauth/Ping", "webber:secret", null, null).status());
		// the crypt password was taken up as its SHA-1 form, which still lets the user in
		assertEquals(40, u.getPassword().length());
		assertEquals(200, Http.request(9090, "GET", "/httpauth/Ping", "webber:secret", null, null).status());

		UserDbRealm realm = (UserDbRealm)JettyRealmServer.httpServer.getRealm("httpauth");
		UserWrapper user = (UserWrapper)realm.authenticate("webber", "secret", null);
		assertTrue(realm.isUserInRole(user, "user"));
		assertFalse(realm.isUserInRole(user, "admin"));
		// The wrapper made earlier sees the change, so roles are read from the user record at each
		// check.
		u.setAdmin("true");
		assertTrue(realm.isUserInRole(user, "admin"));

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] {new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] c, String a) {}
			public void checkServerTrusted(X509Certificate[] c, String a) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		}}, null);
		HttpsURLConnection https = (HttpsURLConnection)new URL("https://127.0.0.1:9091/public/Ping").openConnection();
		https.setSSLSocketFactory(context.getSocketFactory());
		https.setHostnameVerifier((host, session) -> true);
		assertEquals(200, https.getResponseCode());
	}

	@Test
	public void jettyServerStartsFromItsConfigAndReloadsAContext() throws Exception
	{
		TestServer.start();
		JettyServer jetty = new JettyServer("jetty");
		assertEquals(200, Http.request(8080, "GET", "/jetty/ping", null, null, null).status());
		jetty.reload("/jetty");
		assertEquals(200, Http.request(8080, "GET", "/jetty/ping", null, null, null).status());

		// MagiServer asks magi.example, which a hosts file points at this machine's web module
		TestServer.write("magi.hosts", "127.0.0.1 magi.example\n");
		// Statistics are reset just before MagiServer runs, so the expected 5 counts only its
		// requests.
		JettyRealmServer.httpServer.setStatsOn(true);
		JettyRealmServer.httpServer.statsReset();
		// The child JVM gets the hosts file through a system property and evaluates a Kawa
		// expression that makes the MagiServer.
		Process magi = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
			"-Djdk.net.hosts.file=magi.hosts", "-cp", System.getProperty("java.class.path"), "kawa.repl",
			"-e", "(make quaberix.webserver.MagiServer \"magi\")"}).inheritIO().start();
		// waitFor gives false if the child has not ended within 60 seconds.
		assertTrue(magi.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(5, JettyRealmServer.httpServer.getRequests());
	}
}
