/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * RemoteReference: an object on the other side, by name or id.
 */
package com.twistedmatrix.spread.pb;

public class RemoteReference
{
	Broker broker;
	Object target;
	Object[] interfaces = new Object[0];

	RemoteReference(Broker broker, Object target)
	{
		this.broker = broker;
		this.target = target;
	}

	/** Calls the method over the connection and waits for its result; a remote failure is thrown. */
	public Object callRemote(String method, Object[] args) throws Exception
	{
		return broker.call(target, method, args);
	}

	public void setInterfaces(Object[] interfaces)
	{
		this.interfaces = interfaces;
	}

	public Object[] getInterfaces()
	{
		return interfaces;
	}

	public String toString()
	{
		return "RemoteReference " + target;
	}
}
