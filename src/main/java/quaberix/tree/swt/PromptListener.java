/*
 * Callback that receives the answer typed at a MiniBuffer prompt.
 */
package quaberix.tree.swt;

public interface PromptListener
{
  public void handleText(String text);
}
