package quaberix.tree.swt;

import quaberix.tree.Container;

public class NodeRemover implements PromptListener
{
  SlaveTreeItem node;
  MiniBuffer miniBuffer;

  public NodeRemover(SlaveTreeItem item, MiniBuffer buffer)
  {
    node=item;
    miniBuffer=buffer;
    miniBuffer.setPromptListener(this);
    miniBuffer.setPrompt("Are you sure? ");
    miniBuffer.forceFocus();
  }

  public void handleText(String name)
  {
    name=name.toLowerCase();

    // Any answer starting with y or Y removes the container and then its item. Anything else
    // cancels.
    if (name.startsWith("y"))
    {
      Container c=(Container) node.getMaster();
      c.remove();
      node.dispose();
    }
  }
}
