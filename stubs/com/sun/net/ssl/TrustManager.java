/*
 * Stand-in for the com.sun.net.ssl API that Java 17 no longer has, for Jetty 4.2's
 * SunJsseListener (created by JettyRealmServer for its HTTPS listener): each class hands on to
 * its javax.net.ssl counterpart.
 */
package com.sun.net.ssl;

/**
 * A class in this stub, unlike the JDK's com.sun.net.ssl.TrustManager, which is an interface.
 */
public class TrustManager
{
	javax.net.ssl.TrustManager manager;

	TrustManager(javax.net.ssl.TrustManager manager)
	{
		this.manager = manager;
	}
}
