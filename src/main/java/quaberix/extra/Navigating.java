package quaberix.extra;

import java.lang.reflect.Proxy;

import quaberix.proxy.DelegationProxy;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

/**
 * A container that replaces each object entering it with a proxy
 * that also implements Navigable.
 */
public class Navigating extends GenericContainer {
	/**
	 * Set this flag if you want debug output.
	 */
	public static boolean debug=false;

	public Navigating() {
		this("");
	}
	public Navigating(String name) {
		super(name);
	}
	
	/**
	 * The entering object is removed by name and re-added as its Navigable proxy; errors are
	 * printed, not thrown.
	 */
	public void enterfunc(Container object) {
		try {
		// remove the old object
		removeByName(object.getName());
		// add the new object
		add(makeNavigation(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Given an object, return a proxy implementing all of its interfaces
	 * plus Navigable, where the Navigable calls go to a new Navigation.
	 */
	public Object makeNavigation(Container obj) {
		if (debug)
			System.out.println("Making Navigable for "+obj);
		Class[] interfaces = DelegationProxy.allInterfaces(obj.getClass(), Navigable.class);
		// Navigable must stay last: makeObjects maps every slot but the last to the object and the
		// last to a new Navigation.
		Class[] proxyInterfaces = new Class[interfaces.length+1];
		int x;
		for (x=0;x<interfaces.length;x++) {
			proxyInterfaces[x] = interfaces[x];
			if (debug)
				System.out.println("Has interface "+interfaces[x]);
		}
		// After the loop, x equals interfaces.length, which is the free last slot.
		proxyInterfaces[x] = Navigable.class;

		return Proxy.newProxyInstance(obj.getClass().getClassLoader(), 
				proxyInterfaces, 
				new NavigableProxy(obj, proxyInterfaces));
	}
	
	private static Object[] makeObjects(Object object, Class[] interfaces) {
		Object[] carr = new Object[interfaces.length];
		int x;
		for (x=0;x<interfaces.length-1;x++) {
			carr[x] = object;
			if (debug)
				System.out.println(interfaces[x]+" <-> "+carr[x]);
		}
		// After the loop, x is length-1. For example, three interfaces give {obj, obj,
		// Navigation}.
		carr[x] = new Navigation();
		if (debug)
			System.out.println(interfaces[x]+" <-> "+carr[x]);
		return carr;
	}
	
	private static class NavigableProxy extends DelegationProxy {
		public NavigableProxy(Container object, Class[] interfaces) {
			super(interfaces, makeObjects(object, interfaces));
		}
	}	
}
