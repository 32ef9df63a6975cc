/*
 * Stand-in for the com.sun.net.ssl API that Java 17 no longer has, for Jetty 4.2's
 * SunJsseListener (created by JettyRealmServer for its HTTPS listener): each class hands on to
 * its javax.net.ssl counterpart.
 */
package com.sun.net.ssl;

import java.security.KeyStore;

public class KeyManagerFactory
{
	javax.net.ssl.KeyManagerFactory factory;

	public static KeyManagerFactory getInstance(String algorithm, String provider) throws Exception
	{
		KeyManagerFactory f = new KeyManagerFactory();
		f.factory = javax.net.ssl.KeyManagerFactory.getInstance(algorithm, provider);
		return f;
	}

	public void init(KeyStore keys, char[] password) throws Exception
	{
		factory.init(keys, password);
	}

	public KeyManager[] getKeyManagers()
	{
		javax.net.ssl.KeyManager[] m = factory.getKeyManagers();
		KeyManager[] managers = new KeyManager[m.length];
		for (int i = 0; i < m.length; i++)
			managers[i] = new KeyManager(m[i]);
		return managers;
	}
}
