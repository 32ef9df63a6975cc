package quaberix.rpc.xmlrpc;

import com.tm.xmlrpc.CallManager;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.tree.InconsistentGraphException;

public class XmlRpcContainer extends GenericContainer {

	public static CallManager callManager = null;

	public XmlRpcContainer() {

		super();
		init();
	}

	public XmlRpcContainer(String name) {

		super(name);
		init();
	}

	public XmlRpcContainer(Container parent) {

		super(parent);
		init();
	}

	public CallManager getManager() {
		return callManager;
	}

	protected void init() {
		// The call manager is static, so each new container replaces the one every other instance
		// and servlet sees.
		callManager = new CallManager();

		// Every container adds its own loader child.
		ModuleLoader ml = new ModuleLoader("loader");
		ml.setMaster(this);

		try {
			this.add(ml);

		} catch (InconsistentGraphException x) {
			x.printStackTrace();
		}

	}

	/**
	 * Each entry is registered as a call handler under its name.
	 */
	public void entryEvent(String name, Object obj) {

		callManager.addHandler(name, obj);
	}
}
