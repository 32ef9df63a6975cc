/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * PBJellyDecoder: unjellies values for one broker.
 */
package com.twistedmatrix.spread.pb;

import java.util.List;

import com.twistedmatrix.spread.Jelly;
import com.twistedmatrix.util.ByteString;

public class PBJellyDecoder extends Jelly.JellyDecoder
{
	/** An object of the sending side. */
	public static final ByteString REMOTE = new ByteString("remote");
	/** An object of the receiving side. */
	public static final ByteString LOCAL = new ByteString("local");
	public static final ByteString FAILURE = new ByteString("failure");

	Broker broker;

	PBJellyDecoder(Broker broker)
	{
		this.broker = broker;
	}

	protected Object unjellyOther(ByteString type, List rest)
	{
		return broker.policy.unjellyOther(this, type, rest);
	}
}
