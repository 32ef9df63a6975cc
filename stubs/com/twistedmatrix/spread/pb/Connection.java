/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * Connection: the client's way in.
 */
package com.twistedmatrix.spread.pb;

import com.twistedmatrix.util.ByteString;
import com.twistedmatrix.util.StreamPair;

public class Connection
{
	/** Starts a broker on the pair and gives the other side's object named "root". */
	public static RemoteReference getObjectAt(StreamPair pair, PBJellyPolicy policy)
	{
		Broker broker = new Broker(policy, pair, true);
		broker.start();
		return broker.remoteForName(new ByteString("root"));
	}
}
