/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * Failure: an error that crosses the connection.
 */
package com.twistedmatrix.spread.pb;

public class Failure
{
	String message;

	public Failure(Throwable t)
	{
		message = t.toString();
	}

	Failure(String message)
	{
		this.message = message;
	}

	public String toString()
	{
		return message;
	}
}
