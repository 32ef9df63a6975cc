package quaberix.shell.bashish;

import sjm.parse.Assembler;
import sjm.parse.Assembly;
import sjm.parse.tokens.Token;

public class ArgAssembler extends Assembler {
    /**
     * Expects a Token on top of the assembly and replaces it with an Arg of the same text.
     */
    public void workOn(Assembly a) {
	System.out.println("arg assembler working");
	System.out.println(a);
	// pop a token and push on an arg with its value
	Token t = (Token)a.pop();
	Arg arg = new Arg();
	arg.setValue(t.sval());
	a.push(arg);
    }
}
