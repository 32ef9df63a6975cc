/*
 * Opens a window that edits the Container found at a database path, with a tree of its contents, a
 * text editor for the chosen node and a mini-buffer for prompts and messages. One listener takes
 * selections from the tree and from every menu item. A tree selection sets selected and loads that
 * node's text into the editor, whose edits an inner listener writes straight back to the node.
 * Menu commands add, remove, cut and paste nodes, changing the Container first and the matching
 * tree items after; adding and removing ask through the mini-buffer and finish in NodeCreator or
 * NodeRemover. The constructor runs the event loop itself and returns only once the window closes.
 */
package quaberix.tree.swt;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.extra.Descriptive;
import quaberix.gui.Manager;
import quaberix.tree.Container;
import quaberix.tree.InconsistentGraphException;
import quaberix.tree.PropertyHolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class TreeDisplayWidget implements SelectionListener
{
  Container root;
  public Display display;
  Shell shell;
  Tree tree;
  Text editor;
  MiniBuffer miniBuffer;
  /**
   * Item whose master the editor shows and edits; NodeCreator also sets it, and NodeRemover and
   * cutNode clear it.
   */
  public SlaveTreeItem selected=null;
  /**
   * Container detached by the last cut and waiting to be pasted; null when there is nothing to
   * paste.
   */
  Container pasteBuffer=null;
  EditorKeystrokeAgent agent=new EditorKeystrokeAgent();

  public TreeDisplayWidget(String path)
  {
    try
    {
      root=(Container) Database.main.root.resolve(path);
    }
    catch (BadPathException e)
    {
      System.out.println("bad path: "+path);
      // Returning here leaves display and every widget null.
      return;
    }

    // Initialize the SWT base components.
  
    display=new Display();
    shell=new Shell(display);
    shell.setSize(1014, 442);
    shell.setText("Tree Display - "+root.getName());
    Layout layout=new GridLayout();
    shell.setLayout(layout);
    makeMenus(shell);
    // The default one-column GridLayout stacks children in creation order, so the tree sits above
    // the editor and the mini-buffer.
    createTree();

    // Create the text/description display pane.

    editor=new Text(shell,
      SWT.BORDER|SWT.V_SCROLL|SWT.MULTI);

    editor.addModifyListener(agent);

    editor.setEditable(true);
    editor.setSize(100, 100);
    GridData data=new GridData(GridData.FILL_HORIZONTAL);
    data.heightHint=172;
    editor.setLayoutData(data);

    miniBuffer=new MiniBuffer(shell, SWT.BORDER);
    data=new GridData(GridData.FILL_HORIZONTAL);
    data.verticalAlignment=SWT.BOTTOM;
    data.heightHint=25;
    miniBuffer.setLayoutData(data);

    restoreSelection();

    // Run the main event loop.

    shell.open();

    // Blocks until the window is closed and then frees the display, so the widgets are gone by the
    // time the constructor returns.
    while (!shell.isDisposed())
    {
      if (!display.readAndDispatch())
        display.sleep();
    }

    display.dispose();
  }

  protected void makeMenus(Shell shell)
  {
    Menu menu=new Menu(shell, SWT.BAR);
    shell.setMenuBar(menu);
    Menu submenu=new Menu(shell, SWT.DROP_DOWN);

    MenuItem item=new MenuItem(menu, SWT.CASCADE);
    item.setText("Tree");
    item.setMenu(submenu);
    MenuItem subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Add child");
    // An accelerator only fires the listener, and handleMenu dispatches on the label, so each
    // label here must match a string tested there exactly.
    subitem.setAccelerator(SWT.CTRL+'A');
    subitem.addSelectionListener(this);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Add peer");
    subitem.setAccelerator(SWT.CTRL+'Z');
    subitem.addSelectionListener(this);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Remove node");
    subitem.setAccelerator(SWT.CTRL+'R');
    subitem.addSelectionListener(this);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Save tree");
    subitem.setAccelerator(SWT.CTRL+'S');
    subitem.addSelectionListener(this);

    submenu=new Menu(shell, SWT.DROP_DOWN);
    item=new MenuItem(menu, SWT.CASCADE);
    item.setText("Node");
    item.setMenu(submenu);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Cut node");
    subitem.setAccelerator(SWT.ALT+'X');
    subitem.addSelectionListener(this);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Paste node");
    subitem.setAccelerator(SWT.ALT+'V');
    subitem.addSelectionListener(this);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Paste into");
    subitem.setAccelerator(SWT.ALT+'M');
    subitem.addSelectionListener(this);
  
    submenu=new Menu(shell, SWT.DROP_DOWN);
    item=new MenuItem(menu, SWT.CASCADE);
    item.setText("System");
    item.setMenu(submenu);
    subitem=new MenuItem(submenu, SWT.NONE);
    subitem.setText("Spawn shell");
    subitem.setAccelerator(SWT.ALT+'Z');
    subitem.addSelectionListener(this);
  }

  public void recreateTree()
  {
    createTree();
  }

  protected void createTree()
  {
    tree=TreeBridge.containerToTree(shell, root);
    tree.setSize(1014, 442);
    GridData data=new GridData(GridData.FILL_HORIZONTAL);
    data.verticalAlignment=SWT.TOP;
    data.heightHint=472;
    tree.setLayoutData(data);
    tree.addSelectionListener(this);
  }

  /**
   * The body is empty, so no item starts selected.
   */
  public void restoreSelection()
  {
  }
  
  /**
   * Double-click or Enter on an item is handled like a plain selection.
   */
  public void widgetDefaultSelected(SelectionEvent e)
  {
    widgetSelected(e);
  }

  public void widgetSelected(SelectionEvent e)
  {
    // For tree events, e.item is the chosen item; a null item clears the editor.
    Object source=e.item;

    if (e.getSource()!=null && e.getSource() instanceof MenuItem)
    {
      MenuItem item=(MenuItem) e.getSource();
      System.err.println("Action: "+item.getText());
      handleMenu(item.getText());
    }
    else
      if (source==null)
        displayObject(null);
      else
        if (source instanceof SlaveTreeItem)
	{
          SlaveTreeItem item=(SlaveTreeItem) source;
	  selected=item;
          displayObject(item.getMaster());
	}
	else
          System.err.println("Unknown selection: "+e.getSource()+"/"+e.item);
  }

  public void handleMenu(String text)
  {
    // An unknown label does nothing.
    if (text.equals("Add child"))
      addNode(true);
    else
      if (text.equals("Add peer"))
        addNode(false);
      else
        if (text.equals("Remove node"))
	  removeNode();
	else
          if (text.equals("Save tree"))
          {
            System.err.println("Saving tree");
            miniBuffer.setText("Saving...");
            root.persistSelf();
            miniBuffer.setText("Saving... done");
          }
	  else
            if (text.equals("Spawn shell"))
              try
              {
                // Starts the Manager with a fixed host:port argument; any exception is only
                // logged.
                Manager.main(new String[] {"localhost:2323"});
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
	    else
	      if (text.equals("Cut node"))
	        cutNode();
	      else
	        if (text.equals("Paste node"))
		  pasteNode();
		else
		  if (text.equals("Paste into"))
		    pasteInto();
  }

  protected void addNode(boolean child)
  {
    // These checks run before the prompt opens because NodeCreator casts the master to Container
    // without checking.
    if (selected==null)
    {
      miniBuffer.setText("No node selected.");
      return;
    }

    Object obj=selected.getMaster();

    if (obj==null)
    {
      miniBuffer.setText("No master.");
      return;
    }

    if (!(obj instanceof Container))
    {
      miniBuffer.setText("Master is not a container.");
      return;
    }

    System.err.println("creating node");
    // The creator registers itself with the mini-buffer and does its work later, when the name is
    // entered.
    new NodeCreator(this, tree, selected, miniBuffer, editor, child);
  }

  protected void removeNode()
  {
    if (selected==null)
    {
      miniBuffer.setText("No node selected.");
      return;
    }

    if (!(selected.getMaster() instanceof Container))
    {
      miniBuffer.setText("Master is not a container.");
      return;
    }

    new NodeRemover(this, selected, miniBuffer);
  }

  protected void cutNode()
  {
    if (selected==null || !(selected.getMaster() instanceof Container))
      return;

    // The container is detached at once, and a second cut overwrites the buffer.
    pasteBuffer=(Container) selected.getMaster();
    pasteBuffer.remove();
    selected.dispose();
    selected=null;
  }

  /**
   * A paste goes in as a sibling of the selection, so the root, which has no parent item, cannot
   * take one.
   */
  protected void pasteNode()
  {
    if (selected!=null)
      paste((SlaveTreeItem) selected.getParentItem());
  }

  protected void pasteInto()
  {
    // A null selection is rejected inside paste.
    paste(selected);
  }

  protected void paste(SlaveTreeItem item)
  {
    // The target must be a Container item; with no selection, or with the root selected in
    // pasteNode, item is null and nothing happens.
    if (pasteBuffer==null || item==null ||
      !(item.getMaster() instanceof Container))
      return;

    try
    {
      ((Container) item.getMaster()).move(pasteBuffer);
    }
    catch (InconsistentGraphException e)
    {
      // a failed move keeps the buffer, so the cut node can still be pasted elsewhere
      e.printStackTrace();
      return;
    }

    // The rebuilt items go last under item and are not expanded, whatever their open flags say.
    TreeBridge.contentsToTreeSubItems(pasteBuffer, item);
    pasteBuffer=null;
  }

  protected void saveChanges()
  {
  }

  /**
   * Checks String, then Descriptive, then PropertyHolder. The text is editable only for the last
   * two. The editor's listener is detached meanwhile, so showing a node does not write to it.
   */
  protected void displayObject(Object obj)
  {
    System.err.println("obj: "+obj);
    editor.removeModifyListener(agent);

    // Clearing for no object keeps whatever editable state the previous object left.
    if (obj==null)
      editor.setText("");
    else
      if (obj instanceof String)
      {
	String s=(String) obj;
	editor.setText(s);
	editor.setEditable(false);
      }
      else
	if (obj instanceof Descriptive)
	{
	  Descriptive d=(Descriptive) obj;
	  editor.setText(d.getDescription());
	  editor.setEditable(true);
	}
	else
	  if (obj instanceof PropertyHolder)
	  {
	    PropertyHolder p=(PropertyHolder) obj;
	    // Falls back from description to text to @text, the last read with an empty-string
	    // default.
	    obj=p.getProperty("description");

	    if (obj==null)
	      obj=p.getProperty("text");

	    if (obj==null)
	      obj=p.getProperty("@text", "");

	    editor.setText(obj.toString());
	    editor.setEditable(true);
	  }
	  else
	  {
	    editor.setText("");
	    editor.setEditable(false);
	  }
    // Reattached only after the new text is in place, so loading a node is not taken for an edit.
    editor.addModifyListener(agent);
  }

  /**
   * Writes the editor's text into the selected master on every change, one keystroke at a time.
   */
  private class EditorKeystrokeAgent implements ModifyListener
  {
    public void modifyText(ModifyEvent e)
    {
      Text text=(Text) e.getSource();

      // With nothing selected, edits stay in the editor only.
      if (selected!=null)
      {
	Object obj=selected.getMaster();

	System.err.println("Changing "+obj+" of "+selected+" to "+
	  text.getText());

	// String masters are not written back; displayObject makes them read-only.
	if (obj instanceof Descriptive)
	{
	  Descriptive d=(Descriptive) obj;
	  d.setDescription(text.getText());
	}
	else
	  if (obj instanceof PropertyHolder)
	  {
	    PropertyHolder p=(PropertyHolder) obj;
	    // The property displayObject shows: description, then text, then @text.
	    if (p.getProperty("description")!=null)
	      p.setProperty("description", text.getText());
	    else
	      if (p.getProperty("text")!=null)
	        p.setProperty("text", text.getText());
	      else
	        p.setProperty("@text", text.getText());
	  }
      }
    }

    public void escape()
    {
    }
  }
}
