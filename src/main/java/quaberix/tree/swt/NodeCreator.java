/*
 * Creates a node once the mini-buffer returns a name. A GenericContainer typed "outline" goes into
 * the selected container or, for a peer, into its parent. A matching SlaveTreeItem is then added,
 * selected and handed to the editor.
 */
package quaberix.tree.swt;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.tree.InconsistentGraphException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class NodeCreator implements PromptListener
{
  TreeDisplayWidget display;
  Tree tree;
  SlaveTreeItem node;
  MiniBuffer miniBuffer;
  Text editor;
  boolean createAsChild;

  public NodeCreator(TreeDisplayWidget d, Tree t, SlaveTreeItem item,
    MiniBuffer buffer, Text txt, boolean b)
  {
    display=d;
    tree=t;
    node=item;
    miniBuffer=buffer;
    editor=txt;
    createAsChild=b;
    miniBuffer.setPromptListener(this);
    miniBuffer.setPrompt("Name: ");
    miniBuffer.forceFocus();
  }

  public void handleText(String name)
  {
    System.err.println("New node name: "+name);

    Container c=(Container) node.getMaster();

    // For a peer, both the container and the item step up one level, so the new node lands beside
    // the selection.
    if (!createAsChild)
    {
      c=c.getParentContainer();
      node=(SlaveTreeItem) node.getParentItem();
    }

    // The root has no parent, so asking for a peer of it creates nothing.
    if (c==null || node==null)
      return;


    Container child=new GenericContainer(name);
    System.err.println(c+" ; "+child);
    child.setProperty("@type", "outline");

    try
    {
      // A failed move is only logged; the item below is still created.
      c.move(child);
    }
    catch (InconsistentGraphException e)
    {
      e.printStackTrace();
    }

    SlaveTreeItem newItem=new SlaveTreeItem(node, SWT.NONE);
    newItem.setMaster(child);

    tree.setSelection(new TreeItem[] {newItem});
    display.selected=newItem;

    editor.setText("");
    editor.forceFocus();
  }
}
