/*
 * Builds a dialog that collects a connection name, host and port, and shows it as soon as it is
 * constructed. On OK it stores the entry in the manager's hosts properties and adds a menu item
 * for it to the Connection menu. The dialog stays open while any field is empty or the port is not
 * an integer.
 */
package quaberix.gui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

public class AddDialog extends JDialog implements ActionListener
{
  Manager manager;

  JTextField name = new JTextField(1);
  JTextField host = new JTextField(1);
  JTextField port = new JTextField(1);

  public AddDialog(Manager manager)
  {
    super(manager, "Add Connection");
    this.manager = manager;
    Container panel = getContentPane();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(new JLabel("Connection Name"));
    panel.add(name);
    panel.add(new JLabel("Host"));
    panel.add(host);
    panel.add(new JLabel("Port"));
    panel.add(port);
    JButton button;

    button = new JButton("OK");
    button.setActionCommand("ok");
    button.addActionListener(this);
    panel.add(button);

    button = new JButton("Cancel");
    button.setActionCommand("cancel");
    button.addActionListener(this);
    panel.add(button);
    pack();
    setVisible(true);
  }

  public void actionPerformed(ActionEvent event)
  {
    String action = event.getActionCommand();
    if(action.equals("ok"))
    {
      if(name.getText().equals("") || host.getText().equals("") || port.getText().equals(""))
        return;
      try
      {
        // The parsed value is discarded; parsing only checks the port, e.g. "4000" passes, while
        // "abc" throws, is printed, and leaves the dialog open.
        new Integer(port.getText());
      }
      catch(Exception e){e.printStackTrace();return;}
      // Keys take the name.host / name.port form that Manager splits on "." when the item is
      // clicked.
      manager.hosts.put(name.getText()+".host", host.getText());
      manager.hosts.put(name.getText()+".port", port.getText());
      JMenuItem item = new JMenuItem(name.getText());
      // Manager finds the entry by the item's text, so the label must equal the name used in the
      // keys.
      item.addActionListener(manager);
      manager.connMenu.add(item);
      dispose();
    }
    else if(action.equals("cancel"))
    {
      dispose();
    }
  }
}
