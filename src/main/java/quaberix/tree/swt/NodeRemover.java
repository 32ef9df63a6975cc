package quaberix.tree.swt;

import quaberix.tree.Container;

public class NodeRemover implements PromptListener
{
  TreeDisplayWidget display;
  SlaveTreeItem node;
  MiniBuffer miniBuffer;

  public NodeRemover(TreeDisplayWidget d, SlaveTreeItem item, MiniBuffer buffer)
  {
    display=d;
    node=item;
    miniBuffer=buffer;
    miniBuffer.setPromptListener(this);
    miniBuffer.setPrompt("Are you sure? ");
    miniBuffer.forceFocus();
  }

  public void handleText(String name)
  {
    name=name.toLowerCase();

    // Any answer starting with y or Y removes the container and then its item, and nothing is
    // selected any more. Anything else cancels.
    if (name.startsWith("y"))
    {
      Container c=(Container) node.getMaster();
      c.remove();
      node.dispose();
      display.selected=null;
    }
  }
}
