/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * PBJellyEncoder: jellies values for one broker.
 */
package com.twistedmatrix.spread.pb;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.twistedmatrix.spread.Jelly;

public class PBJellyEncoder extends Jelly.JellyEncoder
{
	Broker broker;

	PBJellyEncoder(Broker broker)
	{
		this.broker = broker;
	}

	protected List jellyOther(Object o)
	{
		return broker.policy.jellyOther(this, o);
	}

	/** A local object, sent so that the other side sees a RemoteReference. */
	public List jellyReferenceable(Referenceable r)
	{
		return new Vector(Arrays.asList(r.remoteSerialize(broker)));
	}

	/** A reference sent back to the side that holds the object. */
	public List jellyRemoteReference(RemoteReference r)
	{
		List l = new Vector();
		l.add(PBJellyDecoder.LOCAL);
		l.add(r.target);
		return l;
	}
}
