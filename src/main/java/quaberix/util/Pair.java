/*
 * Holds two public, mutable references; without equals or hashCode, pairs compare by identity.
 */
package quaberix.util;

import java.io.Serializable;

/**
 * Two objects kept together.
 */
public class Pair implements Serializable
{
	public Object first;
	public Object second;

	public Pair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
}
