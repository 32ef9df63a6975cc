/*
 * Tree container that feeds XML-RPC handlers to one shared CallManager. Each instance adds a
 * ModuleLoader child named "loader" and listens to its own entry events. enterEvent registers each
 * entering object as a handler under its name.
 */
package quaberix.rpc.xmlrpc;

import com.tm.xmlrpc.CallManager;

import quaberix.tree.Container;
import quaberix.tree.ContainerListener;
import quaberix.tree.GenericContainer;
import quaberix.tree.InconsistentGraphException;

public class XmlRpcContainer extends GenericContainer implements ContainerListener {

	public static CallManager callManager = null;

	public XmlRpcContainer() {

		super();
		initManager();
	}

	public XmlRpcContainer(String name) {

		super(name);
		initManager();
	}

	public XmlRpcContainer(Container parent) {

		super(parent);
		initManager();
	}

	public CallManager getManager() {
		return callManager;
	}

	protected void initManager() {
		// The call manager is static and made once, so every container and the servlet share it.
		if (callManager == null)
			callManager = new CallManager();

		ModuleLoader ml = new ModuleLoader("loader");
		ml.setMaster(this);
		// The container listens to itself, so objects entering it reach enterEvent.
		addContainerListener(this);

		try {
			this.add(ml);

		} catch (InconsistentGraphException x) {
			x.printStackTrace();
		}

	}

	public void enterEvent(String name, Object obj) {

		callManager.addHandler(name, obj);
	}

	/**
	 * Objects that leave are not removed from the call manager.
	 */
	public void exitEvent(Object obj) {
	}
}
