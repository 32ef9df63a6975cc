/*
 * A modal-less Swing dialog that runs on its own once constructed: the constructor lays it out and
 * shows it, and actionPerformed does the work when a button is pressed. On OK a new
 * GenericContainer is moved under the node's container and the whole display is rebuilt from the
 * tree rather than patched.
 */
package quaberix.tree.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.tree.InconsistentGraphException;

/**
 * Asks a name, then adds an outline container of that name under the node, as NodeCreator does
 * for SWT, and rebuilds the tree.
 */
public class NodeCreationDialog extends JDialog implements ActionListener {

    TreeDisplayWidget display;
    DefaultMutableTreeNode node;
    /**
     * Twenty columns wide; its text becomes the new container's name when OK is pressed.
     */
    JTextField name = new JTextField(20);

    public NodeCreationDialog(TreeDisplayWidget display, 
        DefaultMutableTreeNode node) {
        // The display's frame owns the dialog, so it stays above that window.
        super(display.frame, "Add node");
        this.display = display;
        this.node = node;
        getContentPane().setLayout(new BoxLayout(getContentPane(), 
            BoxLayout.Y_AXIS));
        getContentPane().add(new JLabel("Name"));
        getContentPane().add(name);

        JButton button = new JButton("OK");
        button.setActionCommand("ok");
        button.addActionListener(this);
        getContentPane().add(button);

        button = new JButton("Cancel");
        button.setActionCommand("cancel");
        button.addActionListener(this);
        getContentPane().add(button);
        pack();
        // Showing happens here, so the caller only needs to construct the dialog.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        // Any command but "ok", that is Cancel, falls through to dispose with no change.
        if ( event.getActionCommand().equals("ok") ) {
            // An empty name leaves the dialog open.
            if (name.getText().equals("")) return;
            // The node's user object must be a Container; anything else throws ClassCastException
            // here.
            Container c = (Container) node.getUserObject();
            Container child = new GenericContainer(name.getText());
            child.setProperty("@type", "outline");
            try {
                // If the move fails the error is only printed, and the tree is still rebuilt and
                // the dialog closed.
                c.move(child);
            } catch (InconsistentGraphException e) {
                e.printStackTrace();
            }
            display.recreateTree();
        }
        dispose();
    }
}
