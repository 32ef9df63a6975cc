/*
 * Builds dynamic proxies that present a Container through its own interfaces plus Annotated. The
 * Container interfaces are handed to SoftProxy objects and Annotated to an Annotation, and the
 * DelegationProxy superclass dispatches each call. newInstance assembles the interface list and
 * makeObjects pairs each interface with its delegate by index. invoke then spreads the wrapping:
 * an object returned by a resolve call is wrapped in turn, so a path walked from a wrapped node
 * yields wrapped nodes.
 */
package quaberix.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import quaberix.BadPathException;
import quaberix.tree.Container;

public class ViralAnnotationProxy extends DelegationProxy {

	static boolean debug = false;

	protected transient Hashtable cache = null;

	public ViralAnnotationProxy(Container object, Class[] interfaces)
		throws BadPathException {

		super(interfaces, makeObjects(object, interfaces));

		if (debug)
			System.out.println("new viral annotation proxy!");

	}

	public static Object newInstance(Container obj) {

		if (debug)
			System.out.println("Making viral annotation for " + obj);

		// getInterfaces lists only the interfaces the class itself declares, not those of its
		// superclasses.
		Class[] interfaceSet = obj.getClass().getInterfaces();
		Class[] astSet = new Class[interfaceSet.length + 1];

		int i;

		for (i = 0; i < interfaceSet.length; i++) {
			astSet[i] = interfaceSet[i];
			if (debug)
				System.out.println("Has interface " + interfaceSet[i]);

		}

		// Annotated must stay last, since makeObjects gives the last slot the Annotation; a class
		// declaring two interfaces gives three entries, the third being Annotated.
		astSet[i] = Annotated.class;

		try {
			InvocationHandler handler =
				new ViralAnnotationProxy(obj, astSet);

			if (debug)
				System.out.println(
					"new viral annotation proxy: " + handler);

			return Proxy.newProxyInstance(
				obj.getClass().getClassLoader(),
				astSet,
				handler);

		} catch (Exception x) {
			// Any failure, such as a BadPathException from makeObjects, yields null instead of a
			// proxy.
			x.printStackTrace();
			return null;
		}
	}

	private static Object[] makeObjects(
		Container object,
		Class[] interfaces)
		throws BadPathException {

		if (debug)
			System.out.println(
				"Making ViralAnnotation Proxy: " + object.getAbsolutePath());

		Object[] proxySet = new Object[interfaces.length];
		int i;

		// this should be all interfaces - 1, with only the last
		// representing an annotation	
		for (i = 0; i < interfaces.length - 1; i++) {
			proxySet[i] =
				SoftProxy.newInstance(object.getName(), object.getAbsolutePath());
			if (debug)
				System.out.println(i + ": " + proxySet[i]);

			if (debug)
				System.out.println(interfaces[i] + " <-> " + proxySet[i]);
		}

		// After the loop i equals interfaces.length - 1, so the Annotation fills the last slot.
		proxySet[i] = new Annotation("");
		if (debug)
			System.out.println(interfaces[i] + " <-> " + proxySet[i]);

		return proxySet;
	}

	/**
	 * Wraps the results of resolve calls in viral proxies of their own,
	 * caching one proxy per resolved object.
	 */
	public Object invoke(Object proxy, Method m, Object[] args)
		throws Throwable {

		if (debug)
			System.out.println("viral invocation");

		Object results = super.invoke(proxy, m, args);

		if (m.getName().equals("resolve")) {
			if (debug)
				System.out.println("a viral resolve has been invoked");

			// The cache is transient and made on first use, so it is also rebuilt after
			// deserialization.
			if (this.cache == null)
				cache = new Hashtable();

			// Hashtable compares keys with equals, so resolving to an equal object returns the
			// proxy already made.
			Object o = cache.get(results);

			if (o != null)
				return o;

			// A null result from newInstance is returned but not cached.
			o = newInstance((Container) results);
			if (o != null)
				cache.put(results, o);
			return o;

		} else if (m.getName().equals("toString")) {
			return "Viral - " + (String) results;
		} else
			return results;
	}
}
