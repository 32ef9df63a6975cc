package quaberix.shell.bashish;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import sjm.parse.Alternation;
import sjm.parse.Assembly;
import sjm.parse.Parser;
import sjm.parse.Repetition;
import sjm.parse.Sequence;
import sjm.parse.tokens.Literal;
import sjm.parse.tokens.QuotedString;
import sjm.parse.tokens.SlashSlashState;
import sjm.parse.tokens.TokenAssembly;
import sjm.parse.tokens.Tokenizer;
import sjm.parse.tokens.Word;

/**
 * <p>
 * An implementation of part of the Bash grammar, built on the sjm parser 
 * toolkit, to generate input structures to the shell for execution.
 * </p>
 * command_sequence := command_line (';' command_line)*
 * command_line := word (args)*
 * args := word|string
 * string := quotedstring
 */
public class BashishParser {

  public static void main(String[] args) throws Exception {
    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
    String line = br.readLine();
    Parser p = BashishParser.getInstance();
    Tokenizer t = new Tokenizer();
    // '/' and '$' start words and '/' may continue them, so paths and variables stay single
    // tokens. '#' starts a comment to end of line.
    t.setCharacterState('/','/',t.wordState());
    t.setCharacterState('$','$',t.wordState());
    t.setCharacterState('#','#',new SlashSlashState());
    t.wordState().setWordChars('/','/',true);
    t.setString(line);
    TokenAssembly ta = new TokenAssembly(t);
    Assembly out = p.completeMatch(ta);
    System.out.println(out);
    if (out != null)
      System.out.println(out.getTarget());
  }

  public static Parser getInstance() {
    return commandSequence();
  }

  private static Parser semi() {
    return new Literal(";");
  }

  private static Parser commandLine() {
    Sequence s = new Sequence();
    s.add(new Word());
    s.add(args());    
    s.setAssembler(new CommandAssembler());
    return s;
  }

  private static Parser args() {
    Alternation a = new Alternation();
    a.add(new Word());
    a.add(new QuotedString());
    Repetition r = new Repetition(a);
    return r;
  }

  /**
   * A command line followed by any number of ';' and command line.
   */
  private static Parser commandSequence() {
    Sequence s = new Sequence();
    s.add(commandLine());
    Repetition r = new Repetition(more());
    s.add(r);
    s.setAssembler(new CommandSequenceAssembler());
    return s;
  }

  private static Sequence more() {
    Sequence s = new Sequence();
    s.add(semi());
    s.add(commandLine());
    return s;
  }

  private static Parser block() {
    Sequence s = new Sequence();
    s.add(commandSequence());
    return s;
  }
}
