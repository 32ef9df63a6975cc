/*
 * Stand-in for the com.sun.net.ssl API that Java 17 no longer has, for Jetty 4.2's
 * SunJsseListener (created by JettyRealmServer for its HTTPS listener): each class hands on to
 * its javax.net.ssl counterpart.
 */
package com.sun.net.ssl;

import java.security.KeyStore;

public class TrustManagerFactory
{
	javax.net.ssl.TrustManagerFactory factory;

	public static TrustManagerFactory getInstance(String algorithm, String provider) throws Exception
	{
		TrustManagerFactory f = new TrustManagerFactory();
		f.factory = javax.net.ssl.TrustManagerFactory.getInstance(algorithm, provider);
		return f;
	}

	public void init(KeyStore keys) throws Exception
	{
		factory.init(keys);
	}

	public TrustManager[] getTrustManagers()
	{
		javax.net.ssl.TrustManager[] m = factory.getTrustManagers();
		TrustManager[] managers = new TrustManager[m.length];
		for (int i = 0; i < m.length; i++)
			managers[i] = new TrustManager(m[i]);
		return managers;
	}
}
