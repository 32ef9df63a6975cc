/*
 * Mirrors a quaberix Container tree as a Swing JTree. treeToTreeNode walks the children
 * recursively, making each Container a branch node and every other child a leaf. treeToJTree then
 * expands the paths of the Containers whose open flag is set.
 */
package quaberix.tree.swing;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import quaberix.tree.Container;

/**
 * Builds Swing tree nodes whose user objects are the quaberix nodes themselves, so edits through the
 * JTree reach the live tree.
 */
public class JTreeBridge {

    public static JTree treeToJTree(Container c) {
        DefaultMutableTreeNode node = treeToTreeNode(c);
        JTree tree = new JTree(node);
        // Expansion needs the finished JTree and the full node hierarchy, so it runs only after
        // construction.
        expandOpen(tree, node);
        return tree;
    }

    public static DefaultMutableTreeNode treeToTreeNode(Container c) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(c);
        Iterator iterator = c.iterator();
        while(iterator.hasNext()) {
            Object obj = iterator.next();
            if ( obj instanceof Container ) {
                node.add(treeToTreeNode((Container)obj));
            } else {
                node.add(new DefaultMutableTreeNode( obj ));
            }
        }
        return node;
    }

    /**
     * The walk starts at the given node and descends depth first, so expanding a child path also
     * expands every ancestor above it.
     */
    protected static void expandOpen(JTree tree, DefaultMutableTreeNode node) {
        Object o = node.getUserObject();
        if ( o instanceof Container ) {
            Container h = (Container) o;
            // Returning here skips the whole subtree, so an open Container beneath a closed one
            // stays collapsed.
            if (h.getOpen() == false) return;
            TreeNode []nodes = node.getPath();
            TreePath path = new TreePath(nodes);
            tree.expandPath(path);
        }
        Enumeration children = node.children();
        while(children.hasMoreElements()) {
            expandOpen(tree, (DefaultMutableTreeNode) children.nextElement());
        }
    }
}
