package quaberix.shell.bashish;

import sjm.parse.Assembler;
import sjm.parse.Assembly;

public class CommandSequenceAssembler extends Assembler {
    public void workOn(Assembly a) {
      System.out.println("command sequence");
      System.out.flush();
      CommandSequence cs = new CommandSequence();
      // The sequence becomes the assembly target. Every Command on the stack is added to it, the
      // deepest first.
      a.setTarget(cs);
      while (!a.stackIsEmpty()) {
        Command c = (Command)a.pop();
        System.out.println("c: "+c);
        cs.commands.add(0, c);
      }
    }
}
