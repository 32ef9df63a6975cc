/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * Callback: told the result or the failure of a call.
 */
package com.twistedmatrix.spread.pb;

public interface Callback
{
	public void resultCallback(Object result);
	public void errorCallback(Failure failure);
}
