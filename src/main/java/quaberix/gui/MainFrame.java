/*
 * Entry point that only constructs an AWT frame and never shows it.
 */
package quaberix.gui;

import java.awt.Frame;

public class MainFrame extends Frame
{
  public static void main(String[] args)
  {
    new MainFrame();
  }
}
