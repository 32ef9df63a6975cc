/*
 * Stand-in for the Java Perspective Broker of Twisted (served by no registry), written from the
 * calls of quaberix.straw.fat, whose two ends are both this project: a broker that carries
 * method calls, results, errors and references between two processes over a stream pair. Values
 * are "jellied" into lists (plain values as they are, arrays as ["list", ...], everything else
 * through a jelly policy) and the lists travel as Java serialization.
 *
 * Jelly: the encoder and decoder of values.
 */
package com.twistedmatrix.spread;

import java.util.List;
import java.util.Vector;

import com.twistedmatrix.util.ByteString;

public class Jelly
{
	public static final ByteString LIST = new ByteString("list");

	public abstract static class JellyEncoder
	{
		public Object jelly(Object o)
		{
			if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean
				|| o instanceof Character || o instanceof ByteString)
				return o;
			if (o instanceof Object[])
			{
				Object[] arr = (Object[])o;
				List l = new Vector();
				l.add(LIST);
				for (int i = 0; i < arr.length; i++)
					l.add(jelly(arr[i]));
				return l;
			}
			return jellyOther(o);
		}

		protected abstract List jellyOther(Object o);
	}

	public abstract static class JellyDecoder
	{
		public Object unjelly(Object o)
		{
			if (!(o instanceof List)) return o;
			List l = (List)o;
			ByteString type = (ByteString)l.get(0);
			List rest = new Vector(l.subList(1, l.size()));
			if (!type.equals(LIST)) return unjellyOther(type, rest);
			Object[] arr = new Object[rest.size()];
			for (int i = 0; i < arr.length; i++)
				arr[i] = unjelly(rest.get(i));
			return arr;
		}

		protected abstract Object unjellyOther(ByteString type, List rest);
	}
}
