/*
 * A command run on parsed MOOArguments, given the interpreter that received it.
 */
package quaberix.extra;

import quaberix.stream.Interpreter;

public interface MOOCommand {
	public void execute(MOOArguments args, Interpreter interpreter);
}
