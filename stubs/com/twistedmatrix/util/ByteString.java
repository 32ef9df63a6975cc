/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * ByteString: a name on the wire.
 */
package com.twistedmatrix.util;

import java.io.Serializable;

public class ByteString implements Serializable
{
	String s;

	public ByteString(String s)
	{
		this.s = s;
	}

	public boolean equals(Object o)
	{
		return (o instanceof ByteString) && ((ByteString)o).s.equals(s);
	}

	public int hashCode()
	{
		return s.hashCode();
	}

	public String toString()
	{
		return s;
	}
}
