/*
 * Builds a dialog that collects a program label, a command and its arguments, and shows it as soon
 * as it is constructed. On OK it stores them in the manager's commands properties and adds a menu
 * item to the Programs menu. Only the label and the command are required.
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

public class AddProgDialog extends JDialog implements ActionListener
{
  Manager manager;

  JTextField name = new JTextField(1);
  JTextField command = new JTextField(1);
  JTextField args = new JTextField(1);

  public AddProgDialog(Manager manager)
  {
    super(manager, "Add Program");
    this.manager = manager;
    Container panel = getContentPane();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(new JLabel("Program Label"));
    panel.add(name);
    panel.add(new JLabel("Command Name"));
    panel.add(command);
    panel.add(new JLabel("Arguments"));
    panel.add(args);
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
      if(name.getText().equals("") || command.getText().equals(""))
        return;
      // Keys take the name.command / name.args form that Manager reads back to build a
      // ProgramViewer.
      manager.commands.put(name.getText()+".command", command.getText());
      // Arguments are stored even when empty, so the later lookup of name.args finds a value.
      manager.commands.put(name.getText()+".args", args.getText());
      JMenuItem item = new JMenuItem(name.getText());
      item.addActionListener(manager);
      manager.progMenu.add(item);
      dispose();
    }
    else if(action.equals("cancel"))
    {
      dispose();
    }
  }
}
