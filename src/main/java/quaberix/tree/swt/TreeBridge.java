/*
 * Builds an SWT Tree from a Container hierarchy: one top-level SlaveTreeItem for the container,
 * then a nested item for each element. Containers are recursed into and other elements become
 * leaves, and every item gets its element as master. expandOpen then walks all items and expands
 * each one whose master Container reports open.
 */
package quaberix.tree.swt;

import java.util.Iterator;

import quaberix.tree.Container;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeBridge
{
  public static Tree containerToTree(Shell shell, Container c)
  {
    Tree tree=new Tree(shell, SWT.BORDER);
    contentsToTreeItems(c, tree);
    expandOpen(tree);

    return tree;
  }

  /**
   * Makes the single top-level item for c; it differs from contentsToTreeSubItems only in taking a
   * Tree rather than a TreeItem as parent.
   */
  public static void contentsToTreeItems(Container c, Tree tree)
  {
    SlaveTreeItem item=new SlaveTreeItem(tree, SWT.NONE);
    item.setMaster(c);

    for (Iterator iterator=c.iterator(); iterator.hasNext(); )
    {
      Object obj=iterator.next();

      if (obj instanceof Container)
        contentsToTreeSubItems((Container) obj, item);
      else
      {
        SlaveTreeItem leaf=new SlaveTreeItem(item, SWT.NONE);
	leaf.setMaster(obj);
      }
    }
  }

  /**
   * Also rebuilds a pasted subtree under an existing item.
   */
  public static void contentsToTreeSubItems(Container c, TreeItem parent)
  {
    SlaveTreeItem item= new SlaveTreeItem(parent, SWT.NONE);
    item.setMaster(c);

    for (Iterator iterator=c.iterator(); iterator.hasNext(); )
    {
      Object obj=iterator.next();

      if (obj instanceof Container)
        contentsToTreeSubItems((Container) obj, item);
      else
      {
        SlaveTreeItem leaf=new SlaveTreeItem(item, SWT.NONE);
	leaf.setMaster(obj);
      }
    }
  }

  protected static void expandOpen(Tree tree)
  {
    TreeItem[] items=tree.getItems();

    if (items==null)
      return;

    for (int x=0; x<items.length; x++)
      expandItem(items[x]);
  }

  protected static void expandItem(TreeItem item)
  {
    if (item instanceof SlaveTreeItem)
    {
      SlaveTreeItem slave=(SlaveTreeItem) item;
      Object o=slave.getMaster();

      if (o instanceof Container)
      {
        Container c=(Container) o;

	if (c.getOpen())
	  item.setExpanded(true);
      }
    }

    // Descends into every item, open or not, so an open container below a closed one is marked
    // expanded while its parent stays collapsed.
    TreeItem[] items=item.getItems();
    for (int x=0; x<items.length; x++)
      expandItem(items[x]);
  }
}
