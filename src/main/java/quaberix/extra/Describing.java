/*
 * Replaces each container that enters with a dynamic proxy that also implements Descriptive.
 * DescriptiveProxy hands DelegationProxy two parallel arrays: the interfaces, and the object that
 * serves each one. Every interface of the original is backed by the original, and Descriptive is
 * backed by a new Description. The order built in makeDescription is what makeObjects relies on.
 */
package quaberix.extra;

import java.lang.reflect.Proxy;

import quaberix.proxy.DelegationProxy;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class Describing extends GenericContainer {

    public static boolean debug = false;

    public Describing() {
        this("");
    }

    public Describing(String name) {
        super(name);
    }

    /**
     * Removing by name first leaves one child of that name once the proxy is added. Any failure is
     * printed and the method returns.
     */
    public void enterfunc(Container object) {
        try {
            this.removeByName(object.getName());
            this.add(this.makeDescription(object));
        } catch (Exception e) {
            e.printStackTrace();

            return;
        }
    }

    public Object makeDescription(Container obj) {
        if (debug) {
            System.out.println("Making descriptive for " + obj);
        }

        // The interfaces of the class and its superclasses, so a container stays one.
        Class[] interfaces = DelegationProxy.allInterfaces(obj.getClass(), Descriptive.class);
        // The array has one extra slot. For example, with 3 interfaces it has 4 slots, the loop
        // ends with index 3, and Descriptive goes at index 3.
        Class[] proxyInterfaces = new Class[interfaces.length + 1];
        int index;

        for (index = 0; index < interfaces.length; index++) {
            proxyInterfaces[index] = interfaces[index];
            if (debug) {
                System.out.println("Has interface " + interfaces[index]);
            }
        }

        // Descriptive must take the last slot, because makeObjects pairs the last slot with a
        // Description and every other slot with obj.
        proxyInterfaces[index] = Descriptive.class;

        // The proxy is defined in the original class's loader, so every listed interface,
        // Descriptive included, must be visible from that loader.
        Object proxy = Proxy.newProxyInstance(obj.getClass().getClassLoader(), proxyInterfaces,
                new DescriptiveProxy(obj, proxyInterfaces));

        return proxy;
    }

    private static class DescriptiveProxy extends DelegationProxy {

        /**
         * makeObjects is static because it runs inside the super call, before this instance
         * exists.
         */
        public DescriptiveProxy(Container object, Class[] interfaces) {
            super(interfaces, makeObjects(object, interfaces));
        }
    }

    // XXX: ugly does something wrong if not last
    private static Object[] makeObjects(Object object, Class[] interfaces) {
        // Parallel to interfaces. For two interfaces plus Descriptive, the result is {object,
        // object, a new Description}.
        Object[] objects = new Object[interfaces.length];
        int index;
        for (index = 0; index < interfaces.length - 1; index++) {
            objects[index] = object;
            if (debug) {
                System.out.println(interfaces[index] + " <-> " + objects[index]);
            }
        }
        objects[index] = new Description("?", "!");
        if (debug) {
            System.out.println(interfaces[index] + " <-> " + objects[index]);
        }

        return objects;
    }
}
