/*
 * Makes JTextArea's protected getRowHeight public, so StreamViewer can compute a scroll position.
 */
package quaberix.gui;

import javax.swing.JTextArea;

public class MyTextArea extends JTextArea
{
  public MyTextArea(int x, int y)
  {
    super(x, y);
  }

  public int getRowHeight()
  {
    return super.getRowHeight();
  }
}
