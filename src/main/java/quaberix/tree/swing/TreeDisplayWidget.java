/*
 * Opens a window for the Container found at a database path: a JTree of its nodes on top and an
 * editable text pane below. Selecting a node shows its text in the pane, and "Save changes" writes
 * that text back to the node. Menu commands add, remove, cut and paste nodes, then rebuild the
 * JTree from the live tree. Expanding or collapsing a node sets the open flag on its Containers,
 * so the next rebuild restores the same shape. The widget keeps the last selected Swing node in
 * selected and one cut Container in pasteBuffer, shared by the menu commands.
 */
package quaberix.tree.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.extra.Descriptive;
import quaberix.gui.Manager;
import quaberix.tree.Container;
import quaberix.tree.InconsistentGraphException;
import quaberix.tree.PropertyHolder;

public class TreeDisplayWidget 
    implements TreeSelectionListener, TreeExpansionListener, ActionListener {

    Container root;
    public JFrame frame;
    JTree tree;
    JScrollPane scroll;
    JEditorPane editor;
    JSplitPane split;

    DefaultMutableTreeNode selected = null;
    Container pasteBuffer = null;

    /**
     * On a bad path it prints a message and returns before any window part is built, leaving
     * frame, tree and editor null.
     */
    public TreeDisplayWidget(String path) {
        try {
            root = (Container) Database.main.root.resolve(path);
        } catch (BadPathException e) {
            System.out.println("bad path: " + path);
            return;
        }
        frame = new JFrame(root.getName());

        makeMenus();

        // The editor must exist before restoreSelection runs, because selecting a node calls
        // displayObject, which writes to the editor.
        editor = new JEditorPane();
        editor.addKeyListener(new EditorKeystrokeAgent());
        editor.setEditable(true);
        JScrollPane scroll2 = new JScrollPane(editor);
        // createTree installs the tree as the split's top component, so the split has to be built
        // first.
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        split.setBottomComponent(scroll2);

        Dimension size = new Dimension(640, 480);
        split.setPreferredSize(size);

        createTree();
        restoreSelection();

        frame.getContentPane().add(split, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * actionPerformed picks the command by each item's text, so a label changed here must be
     * changed there too. The two save items share the S key: Alt saves the whole tree and Ctrl
     * saves the selected node.
     */
    protected void makeMenus() {
        JMenuBar menubar = new JMenuBar();
        frame.setJMenuBar(menubar);

        JMenu menu = new JMenu("Tree");
        menubar.add(menu);
        JMenuItem item = new JMenuItem("Add node");

        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);

        item = new JMenuItem("Remove node");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);

        item = new JMenuItem("Save tree");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);


        menu = new JMenu("Node");
        menubar.add(menu);

        item = new JMenuItem("Save changes");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
            Event.CTRL_MASK));
        item.addActionListener(this);
        menu.add(item);

        item = new JMenuItem("Cut node");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);

        item = new JMenuItem("Paste node");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);

        item = new JMenuItem("Paste into");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);

        menu = new JMenu("System");
        menubar.add(menu);

        item = new JMenuItem("Spawn shell");
        item.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_Z, 
            Event.ALT_MASK));
        item.addActionListener(this);
        menu.add(item);
    }

    /**
     * Rebuilds the view from the live tree so that structural changes show. Expansion again
     * follows each Container's open flag.
     */
    public void recreateTree() {
        split.remove(tree);
        createTree();
    }

    protected void createTree() {
        // treeToJTree expands open Containers before the listeners are added, so that initial
        // expansion does not write open flags back.
        tree = JTreeBridge.treeToJTree(root);
        tree.addTreeSelectionListener(this);
        tree.addTreeExpansionListener(this);
        scroll = new JScrollPane(tree);
        Dimension size = new Dimension(640, 480);
        scroll.setPreferredSize(size);

        split.setTopComponent(scroll);
        // The split is 640 by 480, so a 400 pixel divider gives the tree most of the height.
        split.setDividerLocation(400);
    }

    public void restoreSelection() {
        // With nothing selected yet, the root of the model is used.
        if (selected == null) 
                selected = (DefaultMutableTreeNode) tree.getModel().getRoot();

        Object []objs = selected.getPath();
        TreePath path = new TreePath(objs);
        // clearSelection fires valueChanged with no node, which blanks the editor but leaves
        // selected alone. addSelectionPath then fires it again and shows the node.
        tree.clearSelection();
        tree.addSelectionPath(path);
    }

    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();
        // A null node comes from a cleared selection. selected keeps its last node so that
        // restoreSelection can return to it.
        if (node == null)
            displayObject(null);
        else {
            displayObject(node.getUserObject());
            selected = node;
        }
    }

    /**
     * Marks the collapsed Container as closed; its ancestors stay open.
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        TreePath path = event.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object o = node.getUserObject();
        if ( o instanceof Container ) {
            Container c = (Container) o;
            c.setOpen(false);
        }
    }

    public void treeExpanded(TreeExpansionEvent event){
        TreePath path = event.getPath();
        // Every Container on the path is marked open, not only the last one, because expanding a
        // path in a JTree also expands its ancestors.
        Object []nodes = path.getPath();
        for (int x = 0; x < nodes.length; x++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes[x];
            Object o = node.getUserObject();
            if ( o instanceof Container ) {
                Container c = (Container) o;
                c.setOpen(true);
            }
        }
    }

    public void actionPerformed(ActionEvent event) {
        JMenuItem item = (JMenuItem) event.getSource();
        String text = item.getText();

        // Commands are matched by the label text of the menu item that fired the event.
        if ( text.equals("Add node") ) {
            addNode();
        } else if ( text.equals("Remove node") ) {
            removeNode();
        } else if ( text.equals("Save changes") ) {
            saveChanges();
        } else if ( text.equals("Save tree") ) {
            // Persists from the displayed root. What gets written depends on the root's
            // persistSelf, and a TransientContainer root writes nothing.
            root.persistSelf();
        } else if ( text.equals("Spawn shell") ) {
            try {
                // An exception from starting the shell is printed, and the window stays up.
                Manager.main(new String[] {"localhost:2323"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ( text.equals("Cut node")){
            cutNode();
        } else if ( text.equals("Paste node")) {
            pasteNode();
        } else if ( text.equals("Paste into")) {
            pasteInto();
        }
    }

    protected void addNode() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();

        // Adding needs a selected Container as the parent. An empty selection or a leaf node is
        // ignored, and NodeCreationDialog receives both this widget and the Swing node.
        if (node == null) return;
        //get user object
        Object obj = node.getUserObject();
        if (obj == null) return;
        //check container
        if (obj instanceof Container == false) return;

        //use it to create a dialog
        new NodeCreationDialog(this, node);
    }

    protected void removeNode() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();

        // Same guard as addNode: only a selected Container can be removed, through
        // NodeRemovalDialog.
        if (node == null) return;
        //get user object
        Object obj = node.getUserObject();
        if (obj == null) return;
        //check container
        if (obj instanceof Container == false) return;

        //use it to delete
        new NodeRemovalDialog(this, node);
    }

    protected void cutNode() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();

        if (node == null) return;
        Object obj = node.getUserObject();
        if (obj == null) return;
        if (obj instanceof Container == false) return;

        // Only one node is buffered, so a second cut replaces the first. remove() detaches the
        // node, and the rebuild drops it from view.
        pasteBuffer = (Container) obj;
        pasteBuffer.remove();
        recreateTree();
    }

    protected void pasteNode() {
        //assert an item in the buffer
        if (pasteBuffer == null) return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();

        if (node == null) return;
        Object obj = node.getUserObject();
        if (obj == null) return;
        if (obj instanceof Container == false) return;

        Container c = (Container) obj;
        // Paste node places the buffer beside the selected node, inside its parent. If the
        // selected node has no parent container, nothing happens.
        c = c.getParentContainer();
        if (c == null) return;
        try {
            // A failed move keeps the buffer, so the cut node can still be pasted elsewhere.
            c.move(pasteBuffer);
        } catch (InconsistentGraphException e) {
            e.printStackTrace();
            return;
        }

        // The buffer is cleared only after a successful move, so each cut can be pasted once.
        pasteBuffer = null;
        recreateTree();
    }

    protected void pasteInto() {
        //assert an item in the buffer
        if (pasteBuffer == null) return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();

        if (node == null) return;
        Object obj = node.getUserObject();
        if (obj == null) return;
        if (obj instanceof Container == false) return;

        Container c = (Container) obj;
        try {
            // Unlike pasteNode, the buffer goes under the selected Container itself, which becomes
            // its new parent.
            c.move(pasteBuffer);
        } catch (InconsistentGraphException e ) {
            e.printStackTrace();
            return;
        }

        pasteBuffer = null;
        recreateTree();
    }

    protected void saveChanges() {
        // Prints a trace line on every save request.
        System.out.println("save");
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
            tree.getLastSelectedPathComponent();

        if (node == null) return;
        Object obj = node.getUserObject();
        if (obj == null) {
            return;
        }
        // Type checks follow displayObject's order. A String is read-only, and an object that is
        // both Descriptive and a PropertyHolder is saved through setDescription.
        if ( obj instanceof String ) {
            return;
        } else if ( obj instanceof Descriptive ) {
            Descriptive d = (Descriptive) obj;
            d.setDescription(editor.getText());
        } else if ( obj instanceof PropertyHolder) {
            PropertyHolder p = (PropertyHolder) obj;
            // Writes back to the key that displayObject shows: "description", then "text", then
            // "@text", falling back to "description".
            if (p.getProperty("description") != null ) {
                p.setProperty("description", editor.getText());
            } else if (p.getProperty("text") != null) {
                p.setProperty("text", editor.getText());
            } else if (p.getProperty("@text") != null) {
                p.setProperty("@text", editor.getText());
            } else {
                // Example: a node with none of the three keys showed an empty editor. Saving here
                // adds a "description" property with the edited text, which the next display reads
                // first.
                p.setProperty("description", editor.getText());
            }
        }
    }

    protected void displayObject(Object obj) {
        if (obj == null) {
            // Only the text is cleared. Whether the pane can be edited stays as the last shown
            // node left it.
            editor.setText("");
        } else if ( obj instanceof String ) {
            String s = (String) obj;
            editor.setText(s);
            editor.setEditable(false);
        } else if ( obj instanceof Descriptive ) {
            Descriptive d = (Descriptive) obj;
            editor.setText(d.getDescription());
            editor.setEditable(true);
        } else if ( obj instanceof PropertyHolder) {
            PropertyHolder p = (PropertyHolder) obj;
            // Reads "description" first, then "text", then "@text", as saveChanges writes.
            obj = p.getProperty( "description");
            if ( obj == null ) obj = p.getProperty("text");
            // The "" default makes obj non-null before toString, so a holder with none of the
            // three keys shows an empty editor.
            if ( obj == null ) obj = p.getProperty("@text","");
            editor.setText(obj.toString());
            editor.setEditable(true);
        } else {
            // Any other node type gets a blank, read-only pane, so nothing typed there can be
            // saved.
            editor.setText("");
            editor.setEditable(false);
        }
    }

    /**
     * Pressing Escape discards unsaved edits by showing the selected node's stored value again,
     * then returns focus to the tree.
     */
    private class EditorKeystrokeAgent implements KeyListener {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) escape();
        }

        public void keyReleased(KeyEvent e) {}
        public void keyTyped(KeyEvent e) {}

        public void escape() {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
                tree.getLastSelectedPathComponent();

            if (node == null) displayObject(null); 
            else displayObject(node.getUserObject());

            tree.requestFocus();
        }
    }
}
