/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * Referenceable: a local object the other side may call.
 */
package com.twistedmatrix.spread.pb;

import java.util.HashMap;

import com.twistedmatrix.util.ByteString;

public interface Referenceable
{
	public void remoteMessageReceived(Broker broker, ByteString message, Object[] args, HashMap kwargs, Callback response);

	/** The jellied form: a type and the id the broker gives this object. */
	public Object[] remoteSerialize(Broker broker);
}
