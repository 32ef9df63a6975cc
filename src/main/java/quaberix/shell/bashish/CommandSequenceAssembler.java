package quaberix.shell.bashish;

import sjm.parse.Assembler;
import sjm.parse.Assembly;

public class CommandSequenceAssembler extends Assembler {
    public void workOn(Assembly a) {
      System.out.println("command sequence");
      System.out.flush();
      CommandSequence cs = new CommandSequence();
      // The sequence becomes the assembly target. Only the single top Command is added to it.
      a.setTarget(cs);
      Command c = (Command)a.pop();
      System.out.println("c: "+c);
      cs.addCommand(c);
    }
}
