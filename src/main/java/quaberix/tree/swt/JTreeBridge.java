/*
 * Turns a Container hierarchy into a Swing JTree. treeToTreeNode mirrors each container as a
 * DefaultMutableTreeNode that holds it as its user object, recursing into nested containers and
 * wrapping other elements as leaves. treeToJTree then calls expandOpen to expand the path of each
 * container whose open flag is set.
 */
package quaberix.tree.swt;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import quaberix.tree.Container;

public class JTreeBridge
{
  public static JTree treeToJTree(Container c)
  {
    DefaultMutableTreeNode node=treeToTreeNode(c);
    JTree tree=new JTree(node);

    expandOpen(tree, node);

    return tree;
  }

  public static DefaultMutableTreeNode treeToTreeNode(Container c)
  {
    DefaultMutableTreeNode node=new DefaultMutableTreeNode(c);

    for (Iterator iterator=c.iterator(); iterator.hasNext(); )
    {
      Object obj=iterator.next();
      
      if (obj instanceof Container)
        node.add(treeToTreeNode((Container) obj));
      else
        node.add(new DefaultMutableTreeNode(obj));
    }

    return node;
  }

  protected static void expandOpen(JTree tree, DefaultMutableTreeNode node)
  {
    Object o=node.getUserObject();

    if (o instanceof Container)
    {
      Container container=(Container) o;

      // A closed container stops the descent, so open containers below it stay collapsed too.
      if (!container.getOpen())
        return;

      TreeNode[] nodes=node.getPath();
      TreePath path=new TreePath(nodes);
      tree.expandPath(path);
    }

    Enumeration children=node.children();

    while (children.hasMoreElements())
      expandOpen(tree,
        (DefaultMutableTreeNode) children.nextElement());
  }
}
