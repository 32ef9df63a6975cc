/*
 * Builds a text field that passes up and down arrow events to its ConnectionViewer's history
 * handler, but only every other one.
 */
package quaberix.gui;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class PoliteTextField extends JTextField
{
  ConnectionViewer viewer;
  boolean toggle = true;

  public PoliteTextField(int columns, ConnectionViewer viewer)
  {
    super(columns);
    this.viewer = viewer;
  }

  public void processKeyEvent(KeyEvent event)
  {
    super.processKeyEvent(event);
    int code = event.getKeyCode();
    if(code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN)
    {
      // Each arrow press produces both a pressed and a released event with the same key code, so
      // the toggle lets one move through per keystroke.
      if(toggle)
        viewer.keyTyped(event);
      toggle = !toggle;
    }
  }
}
