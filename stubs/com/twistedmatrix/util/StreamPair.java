/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * StreamPair: the two streams of a connection.
 */
package com.twistedmatrix.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamPair
{
	public InputStream getInputStream();
	public OutputStream getOutputStream();
}
