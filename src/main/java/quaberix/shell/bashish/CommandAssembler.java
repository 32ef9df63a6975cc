/*
 * Turns the tokens above the nearest ';' on the stack into one Command and pushes it; with no
 * tokens the command stays unset.
 */
package quaberix.shell.bashish;

import java.util.Vector;

import sjm.parse.Assembler;
import sjm.parse.Assembly;
import sjm.parse.tokens.Token;

public class CommandAssembler extends Assembler {
    public void workOn(Assembly a) {
      Command c = new Command();
      Token fence = new Token(';');
      Vector args = elementsAbove(a,fence);
      System.out.println("potential args: "+args);
      // the deepest token is the command, the ones above it are its args
      if (args.size()>0) {
        Token t = (Token)args.get(args.size()-1);
        c.setCommand(t.sval());
        // Walking down from size-2 restores input order: for ls a b the list is [b, a, ls], giving
        // command ls and args a then b.
        for (int i=args.size()-2; i>=0; i--) {
          t = (Token)args.get(i);
          c.addArg(t.sval());
        }
      }
      a.push(c);
    }
}
