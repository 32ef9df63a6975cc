/*
 * Stand-in for the com.sun.net.ssl API that Java 17 no longer has, for Jetty 4.2's
 * SunJsseListener (created by JettyRealmServer for its HTTPS listener): each class hands on to
 * its javax.net.ssl counterpart.
 */
package com.sun.net.ssl;

import java.security.SecureRandom;

import javax.net.ssl.SSLServerSocketFactory;

public class SSLContext
{
	javax.net.ssl.SSLContext context;

	public static SSLContext getInstance(String protocol) throws Exception
	{
		SSLContext c = new SSLContext();
		c.context = javax.net.ssl.SSLContext.getInstance(protocol);
		return c;
	}

	public void init(KeyManager[] keys, TrustManager[] trust, SecureRandom random) throws Exception
	{
		javax.net.ssl.KeyManager[] k = null;
		if (keys != null)
		{
			k = new javax.net.ssl.KeyManager[keys.length];
			for (int i = 0; i < keys.length; i++)
				k[i] = keys[i].manager;
		}
		javax.net.ssl.TrustManager[] t = null;
		if (trust != null)
		{
			t = new javax.net.ssl.TrustManager[trust.length];
			for (int i = 0; i < trust.length; i++)
				t[i] = trust[i].manager;
		}
		context.init(k, t, random);
	}

	/**
	 * Only the server socket factory is offered; the original class also gave client socket
	 * factories.
	 */
	public SSLServerSocketFactory getServerSocketFactory()
	{
		return context.getServerSocketFactory();
	}
}
