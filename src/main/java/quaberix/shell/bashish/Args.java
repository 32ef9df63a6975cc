/*
 * Gathers Arg objects in a list. A clone keeps the same list, so an Arg added through either copy
 * shows in both.
 */
package quaberix.shell.bashish;

import java.util.List;
import java.util.Vector;

import sjm.utensil.PubliclyCloneable;

public class Args implements PubliclyCloneable {
    List l = new Vector();
    public Object clone() {
	try {
	    Args cln = (Args)super.clone();
	    cln.setArgs(l);
	    return cln;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new InternalError();
	}
    }
    
    public void addArg(Arg a) {
	l.add(a);
    }
    
    public void setArgs(List lst) {
	l = lst;
    }
}
