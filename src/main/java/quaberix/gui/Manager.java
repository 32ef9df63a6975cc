/*
 * Builds the main window: a tabbed pane of connection and program viewers under a menu bar. The
 * Manage menu opens the add dialogs. The Connection and Programs menus list the entries loaded
 * from connections.properties and programs.properties in the working directory. Every menu click
 * goes to actionPerformed, which acts on the item's text: it opens a dialog, or opens a
 * ConnectionViewer or ProgramViewer tab for a saved name. Tabs that StreamViewer marks red on new
 * output turn black again when they are selected.
 */
package quaberix.gui;

import com.oyoaha.swing.plaf.oyoaha.OyoahaLookAndFeel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import quaberix.util.StringUtils;

public class Manager extends JFrame implements ActionListener, ChangeListener
{
  JTabbedPane pane;
  int count = 0;
  public JMenu connMenu;
  public JMenu progMenu;
  public Properties hosts = new Properties();
  public Properties commands = new Properties();

  /**
   * Arguments are flags or one host:port pair, e.g. "-u localhost:4000" gives the plain look and
   * opens a tab to that address; any other argument that does not split into exactly two parts is
   * ignored.
   */
  public static void main(String[] args) throws Exception
  {
    // pretty starts true, so -p only restates the default.
    boolean pretty = true;
    String host = null;
    String port = null;
    for(int x = 0; x < args.length; x++)
    {
      if(args[x].equals("-p"))
      {
        pretty = true;
      }
      else if(args[x].equals("-u"))
      {
        pretty = false;
      }
      else if(args[x].equals("-h"))
      {
        System.out.println("-p for pretty. -u for ugly. -h for help.");
        System.exit(0);
      }
      else
      {
        Vector v = StringUtils.split(args[x], ":");
        if(v.size() == 2)
        {
          host = (String)v.elementAt(0);
          port = (String)v.elementAt(1);
        }
      }
    }
    if(pretty)
    {
      // The theme file is optional; without it the look and feel keeps its own theme.
      File otmFile = new File("anidaisy.otm");
      OyoahaLookAndFeel oyoahalf = new OyoahaLookAndFeel();
      if(otmFile.exists())
        oyoahalf.setOyoahaTheme(otmFile);
      UIManager.setLookAndFeel(oyoahalf);
    }
    // With a host given, the tab is named after the host.
    if(host == null)
      new Manager();
    else
      new Manager(host, port);
  }

  public Manager(String host, String p)
  {
    this();
    // A non-numeric port throws out of main after the window is already shown.
    Integer port = new Integer(p);
    ConnectionViewer viewer = new ConnectionViewer(host, host, port);
    viewer.init();
    pane.addTab(host, viewer);
  }

  public Manager()
  {
    super("Quaberix");
    pane = new JTabbedPane();
    getContentPane().add(pane);
    pane.addChangeListener(this);
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);

    JMenu manage = new JMenu("Manage");
    manage.setMnemonic(KeyEvent.VK_M);
    menuBar.add(manage);

    connMenu = new JMenu("Connection");
    connMenu.setMnemonic(KeyEvent.VK_C);
    menuBar.add(connMenu);

    progMenu = new JMenu("Programs");
    progMenu.setMnemonic(KeyEvent.VK_P);
    menuBar.add(progMenu);

    JMenuItem item;
    item = new JMenuItem("Add connection", KeyEvent.VK_A);
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
    item.addActionListener(this);
    manage.add(item);

    item = new JMenuItem("Add program", KeyEvent.VK_P);
    item.addActionListener(this);
    manage.add(item);

    try
    {
      // If connections.properties is missing or unreadable, control jumps to the catch below, so
      // programs.properties is not read either.
      hosts.load(new FileInputStream(new File("connections.properties")));
      Enumeration iterator = hosts.propertyNames();
      while(iterator.hasMoreElements())
      {
        String s = (String)iterator.nextElement();
        if(s.endsWith(".host"))
        {
          // The menu label is the text before the first dot, e.g. "mud.host" gives "mud".
          Vector v = StringUtils.split(s, ".");
          s = (String)v.elementAt(0);
          item = new JMenuItem(s);
          item.addActionListener(this);
          connMenu.add(item);
        }
      }
      commands.load(new FileInputStream(new File("programs.properties")));
      iterator = commands.propertyNames();
      while(iterator.hasMoreElements())
      {
        String s = (String)iterator.nextElement();
        if(s.endsWith(".command"))
        {
          Vector v = StringUtils.split(s, ".");
          s = (String)v.elementAt(0);
          item = new JMenuItem(s);
          item.addActionListener(this);
          progMenu.add(item);
        }
      }
    }
    catch(Exception e){e.printStackTrace();}

    setSize(640, 480);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent event)
  {
    JMenuItem source = (JMenuItem)event.getSource();
    String text = source.getText();
    // Dialog items are matched first, then hosts before commands, so a name found in both files
    // opens a connection.
    if(text.equals("Add connection"))
    {
      new AddDialog(this);
    }
    else if(text.equals("Add program"))
    {
      new AddProgDialog(this);
    }
    else if(containsKey(hosts, text))
    {
      String host = (String)hosts.get(text+".host");
      String p = (String)hosts.get(text+".port");
      // The stored port string is parsed on every click, so a non-numeric value throws here.
      Integer port = new Integer(p);
      ConnectionViewer viewer = new ConnectionViewer(text, host, port);
      viewer.init();
      pane.addTab(text, viewer);
    }
    else if(containsKey(commands, text))
    {
      String command = (String)commands.get(text+".command");
      String args = (String)commands.get(text+".args");
      ProgramViewer viewer = new ProgramViewer(text, command, args);
      viewer.init();
      pane.addTab(text, viewer);
    }
  }

  public void stateChanged(ChangeEvent event)
  {
    JTabbedPane pane = (JTabbedPane)event.getSource();
    int index = pane.getSelectedIndex();
    // Clears the red marker that StreamViewer sets when an unselected tab gets output.
    pane.setForegroundAt(index, Color.black);
  }

  /**
   * Matches key against the part of each property name before the first dot, e.g. "mud" matches
   * "mud.port"; names that split into nothing are skipped.
   */
  public boolean containsKey(Properties props, String key)
  {
    Enumeration iterator = props.propertyNames();
    while(iterator.hasMoreElements())
    {
      String s = (String)iterator.nextElement();
      Vector v = StringUtils.split(s, ".");
      if(v.size() == 0)
        continue;
      s = (String)v.elementAt(0);
      if(s.equals(key))
        return true;
    }
    return false;
  }
}
