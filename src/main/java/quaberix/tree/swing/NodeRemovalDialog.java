/*
 * A confirmation dialog that shows itself when built and acts when a button is pressed. On Yes the
 * container behind the node removes itself, and the display rebuilds its whole tree from the
 * containers.
 */
package quaberix.tree.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import quaberix.tree.Container;

/**
 * Asks to confirm, then removes the node's container, as NodeRemover does for SWT, and rebuilds
 * the tree.
 */
public class NodeRemovalDialog extends JDialog implements ActionListener {

    TreeDisplayWidget display;
    DefaultMutableTreeNode node;

    public NodeRemovalDialog(TreeDisplayWidget display, 
        DefaultMutableTreeNode node) {
        super(display.frame, "Remove node");
        this.display = display;
        this.node = node;
        getContentPane().setLayout(new BoxLayout(getContentPane(), 
            BoxLayout.Y_AXIS));
        // The node is shown through its toString, which names what is to go.
        getContentPane().add(new JLabel("Remove " + node + "? Are you sure?"));

        JButton button = new JButton("Yes");
        button.setActionCommand("yes");
        button.addActionListener(this);
        getContentPane().add(button);

        button = new JButton("No");
        button.setActionCommand("no");
        button.addActionListener(this);
        getContentPane().add(button);
        pack();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        // Any other command, that is No, only closes the dialog.
        if ( event.getActionCommand().equals("yes") ) {
            Container c = (Container) node.getUserObject();
            // The node's user object must be a Container; the removal is asked of the container
            // itself, not of its parent.
            c.remove();
            display.recreateTree();
        }
        dispose();
    }
}
