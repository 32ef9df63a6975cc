/*
 * Wraps one argument string in a cloneable object for parser assemblies; a clone refers to the
 * same immutable String.
 */
package quaberix.shell.bashish;

import sjm.utensil.PubliclyCloneable;

public class Arg implements PubliclyCloneable {
    String value;
    
    public Object clone() {
	try {
	    Arg cln = (Arg)super.clone();
	    cln.setValue(value);
	    return cln;
	} catch (Exception e) {
	    e.printStackTrace();
	    // Any cloning failure surfaces as an unchecked error.
	    throw new InternalError();
	}
    }
    
    public void setValue(String s) {
	value = s;
    }
    public String getValue() {
	return value;
    }
    
    public String toString() {
	return "Arg(" + value.toString() + ")";
    }
}
