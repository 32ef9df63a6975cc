/*
 * Stand-in for the com.sun.net.ssl API that Java 17 no longer has, for Jetty 4.2's
 * SunJsseListener (created by JettyRealmServer for its HTTPS listener): each class hands on to
 * its javax.net.ssl counterpart.
 *
 * Provider: stands for the SunJSSE provider, which Java 17 already has installed.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
	public Provider()
	{
		// Registers no services, unlike the JDK's class, which supplied the JSSE algorithms.
		super("SunJSSE", "17", "SunJSSE, as Java installs it");
	}
}
