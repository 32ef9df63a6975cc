package quaberix.scripting.scheme.commands;

import quaberix.scripting.scheme.SchemeInterpreter;
import quaberix.shell.CommandUtils;
import quaberix.stream.StreamHandler;

// Switches the current stream over to a Scheme interpreter.
public class scheme
{
    /**
     * Replaces the interpreter on the calling stream's handler. The constructor also gives that
     * handler a LineParser.
     */
    public static void main(String[] command)
    {
		SchemeInterpreter si = new SchemeInterpreter();
		StreamHandler sh = CommandUtils.getHandler();
		sh.setinterpreter(si);
    }
}
