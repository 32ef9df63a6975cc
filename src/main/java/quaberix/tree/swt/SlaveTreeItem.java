/*
 * A tree item tied to a model object. setMaster labels the item with the object's toString and,
 * for a Container, registers the item as that container's listener, though the enter and exit
 * callbacks do nothing.
 */
package quaberix.tree.swt;

import quaberix.tree.Container;
import quaberix.tree.ContainerListener;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SlaveTreeItem extends TreeItem implements ContainerListener
{
  Object master;

  public SlaveTreeItem(Tree parent, int style)
  {
    super(parent, style);
  }

  public SlaveTreeItem(Tree parent, int style, int index)
  {
    super(parent, style, index);
  }

  public SlaveTreeItem(TreeItem parent, int style)
  {
    super(parent, style);
  }

  public SlaveTreeItem(TreeItem parent, int style, int index)
  {
    super(parent, style, index);
  }

  /**
   * SWT refuses subclasses of its widgets unless they take this check over.
   */
  protected void checkSubclass()
  {
  }

  public void setMaster(Object o)
  {
    master=o;

    // A null master is stored but keeps the old label.
    if (o!=null)
      setText(o.toString());

    if (o instanceof Container)
    {
      Container c=(Container) o;
      c.addContainerListener(this);
    }
  }

  public Object getMaster()
  {
    return master;
  }

  public void enterEvent(String name, Object object)
  {
  }

  public void exitEvent(Object object)
  {
  }
}
