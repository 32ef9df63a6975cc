/*
 * Pops the Arg objects on top of the stack into a list, topmost first, puts back the non-Arg found
 * below them, then pushes the list.
 */
package quaberix.shell.bashish;

import java.util.List;
import java.util.Vector;

import sjm.parse.Assembler;
import sjm.parse.Assembly;

public class ArgsAssembler extends Assembler {
    public void workOn(Assembly a) {
	List as = new Vector();
	Object o = a.pop();
	while (o instanceof Arg) {
	  as.add((Arg)o);
	  o=a.pop();
	}
	a.push(o);
	a.push(as);
    }
}
