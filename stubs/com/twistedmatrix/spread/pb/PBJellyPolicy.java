/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * PBJellyPolicy: how failures and references are jellied and unjellied; subclasses extend it.
 */
package com.twistedmatrix.spread.pb;

import java.util.List;
import java.util.Vector;

import com.twistedmatrix.spread.Jelly;
import com.twistedmatrix.util.ByteString;

public class PBJellyPolicy
{
	public List jellyOther(Jelly.JellyEncoder encoder, Object o)
	{
		PBJellyEncoder pb = (PBJellyEncoder)encoder;
		if (o instanceof Failure)
		{
			List l = new Vector();
			l.add(PBJellyDecoder.FAILURE);
			l.add(o.toString());
			return l;
		}
		if (o instanceof RemoteReference) return pb.jellyRemoteReference((RemoteReference)o);
		if (o instanceof Referenceable) return pb.jellyReferenceable((Referenceable)o);
		throw new IllegalArgumentException("cannot send " + o);
	}

	public Object unjellyOther(Jelly.JellyDecoder decoder, ByteString type, List lst)
	{
		Broker broker = ((PBJellyDecoder)decoder).broker;
		if (type.equals(PBJellyDecoder.REMOTE)) return new RemoteReference(broker, lst.get(0));
		if (type.equals(PBJellyDecoder.LOCAL)) return broker.localObjectForID((Integer)lst.get(0));
		if (type.equals(PBJellyDecoder.FAILURE)) return new Failure((String)lst.get(0));
		throw new IllegalArgumentException("cannot receive " + type);
	}
}
