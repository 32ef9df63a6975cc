/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * Broker: one end of a connection. Messages are ["message", request, target, method, args],
 * ["answer", request, value] and ["error", request, text]; a target is a name given with
 * setNameForLocal or the id of an object sent earlier.
 */
package com.twistedmatrix.spread.pb;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.twistedmatrix.util.ByteString;
import com.twistedmatrix.util.StreamPair;

public class Broker implements Runnable
{
	static final ByteString MESSAGE = new ByteString("message");
	static final ByteString ANSWER = new ByteString("answer");
	static final ByteString ERROR = new ByteString("error");

	PBJellyPolicy policy;
	StreamPair pair;
	ObjectOutputStream out;
	PBJellyEncoder encoder = new PBJellyEncoder(this);
	PBJellyDecoder decoder = new PBJellyDecoder(this);
	Hashtable names = new Hashtable();
	Hashtable locals = new Hashtable();
	Hashtable ids = new Hashtable();
	Hashtable pending = new Hashtable();
	Vector disconnectCallbacks = new Vector();
	boolean connected = true;
	int nextId = 1;
	int nextRequest = 1;

	public Broker(StreamPair pair, boolean isClient)
	{
		this(new PBJellyPolicy(), pair, isClient);
	}

	public Broker(PBJellyPolicy policy, StreamPair pair, boolean isClient)
	{
		this.policy = policy;
		this.pair = pair;
	}

	public void start()
	{
		try
		{
			out = new ObjectOutputStream(pair.getOutputStream());
			out.flush();
			new Thread(this, "pb broker").start();
		}
		catch (Exception e)
		{
			disconnected();
		}
	}

	public void setNameForLocal(ByteString name, Referenceable object)
	{
		names.put(name, object);
	}

	public RemoteReference remoteForName(ByteString name)
	{
		return new RemoteReference(this, name);
	}

	/** The id under which the other side reaches this object. */
	public synchronized Integer remoteReference(Referenceable object)
	{
		Integer id = (Integer)ids.get(object);
		if (id == null)
		{
			id = new Integer(nextId++);
			ids.put(object, id);
			locals.put(id, object);
		}
		return id;
	}

	public Object localObjectForID(Integer id)
	{
		return locals.get(id);
	}

	public Object localObjectForID(String name)
	{
		return names.get(new ByteString(name));
	}

	public synchronized void notifyOnDisconnect(Callback callback)
	{
		if (connected) disconnectCallbacks.add(callback);
		else callback.resultCallback(this);
	}

	Object call(Object target, String method, Object[] args) throws Exception
	{
		Object[] slot = new Object[2];
		Integer request;
		synchronized (this)
		{
			if (!connected) throw new Exception("not connected");
			request = new Integer(nextRequest++);
			pending.put(request, slot);
		}
		send(new Object[] {MESSAGE, request, target, new ByteString(method), encoder.jelly(args)});
		synchronized (slot)
		{
			while (slot[0] == null)
				slot.wait();
		}
		if (slot[0] == ERROR) throw new Exception(String.valueOf(slot[1]));
		return slot[1];
	}

	void send(Object[] message) throws Exception
	{
		Vector v = new Vector();
		for (int i = 0; i < message.length; i++)
			v.add(message[i]);
		synchronized (out)
		{
			out.writeObject(v);
			out.reset();
			out.flush();
		}
	}

	public void run()
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(pair.getInputStream());
			while (true)
			{
				List message = (List)in.readObject();
				Object kind = message.get(0);
				Integer request = (Integer)message.get(1);
				if (kind.equals(MESSAGE))
					received(request, message.get(2), (ByteString)message.get(3), message.get(4));
				else
					answer(request, kind.equals(ERROR) ? ERROR : ANSWER,
						kind.equals(ERROR) ? message.get(2) : decoder.unjelly(message.get(2)));
			}
		}
		catch (Exception e)
		{
			disconnected();
		}
	}

	void received(final Integer request, Object target, ByteString method, Object args) throws Exception
	{
		Referenceable object = (Referenceable)(target instanceof ByteString ? names.get(target) : locals.get(target));
		if (object == null)
		{
			send(new Object[] {ERROR, request, "no such object: " + target});
			return;
		}
		object.remoteMessageReceived(this, method, (Object[])decoder.unjelly(args), new HashMap(), new Callback()
		{
			public void resultCallback(Object result)
			{
				try
				{
					send(new Object[] {ANSWER, request, encoder.jelly(result)});
				}
				catch (Exception e)
				{
					errorCallback(new Failure(e));
				}
			}

			public void errorCallback(Failure failure)
			{
				try
				{
					send(new Object[] {ERROR, request, failure.toString()});
				}
				catch (Exception e)
				{
					disconnected();
				}
			}
		});
	}

	void answer(Integer request, Object kind, Object value)
	{
		Object[] slot = (Object[])pending.remove(request);
		if (slot == null) return;
		synchronized (slot)
		{
			slot[1] = value;
			slot[0] = kind;
			slot.notifyAll();
		}
	}

	void disconnected()
	{
		Vector callbacks;
		synchronized (this)
		{
			if (!connected) return;
			connected = false;
			callbacks = disconnectCallbacks;
		}
		for (Enumeration e = pending.keys(); e.hasMoreElements();)
			answer((Integer)e.nextElement(), ERROR, "connection lost");
		for (int i = 0; i < callbacks.size(); i++)
			((Callback)callbacks.get(i)).resultCallback(this);
	}
}
