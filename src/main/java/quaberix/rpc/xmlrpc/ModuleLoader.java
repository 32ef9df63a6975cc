package quaberix.rpc.xmlrpc;

import quaberix.Database;
import quaberix.tree.GenericContainer;

/**
 * Loads handlers by class name: asking it for a child named after a class makes an object of
 * that class and puts it into its master under that name, which registers it as a handler.
 */
public class ModuleLoader extends GenericContainer {
	XmlRpcContainer master;

	public ModuleLoader(String name) {
		super(name);
	}

	public void setMaster(XmlRpcContainer master) {
		this.master = master;
	}

	protected Object regenerate(String name) {
		try {
			// The class needs a public no-argument constructor. Any failure, including a master
			// not yet set, is printed and gives null.
			Object handler = Database.loader.loadClass(name).newInstance();
			master.add(name, handler);
			return handler;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
