/*
 * Runs a thread that copies a stream into a text area in reads of up to 1024 bytes, decoded with
 * the platform charset, and scrolls to the end after each chunk. When the viewer's tab is not
 * selected, it turns the tab's title red. That lookup expects the area inside a viewport and
 * scroll pane, inside a component that is a direct child of a JTabbedPane. The thread ends at end
 * of stream or on any exception.
 */
package quaberix.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.InputStream;

import javax.swing.JTabbedPane;

public class StreamViewer extends Thread
{
  InputStream in;
  MyTextArea area;

  public StreamViewer(InputStream in, MyTextArea area)
  {
    this.in = in;
    this.area = area;
  }

  public void run()
  {
    try
    {
      byte[] b = new byte[1024];
      String s = "";
      while(true)
      {
        if(!s.equals(""))
        {
          area.append(s);
          // The target lies one row past the last line so the scroll always reaches the bottom,
          // e.g. 10 lines at 16 px gives y = 176.
          area.scrollRectToVisible(new Rectangle(0, (area.getLineCount()+1)*area.getRowHeight(), 1, 1));
          // The three parents are the viewport, the scroll pane and the viewer panel.
          Component c = area.getParent().getParent().getParent();
          JTabbedPane pane = (JTabbedPane)c.getParent();
          int index = pane.indexOfComponent(c);
          if(index != pane.getSelectedIndex())
            pane.setForegroundAt(index, Color.red);
        }
        else
        {
          // read blocks until it returns at least one byte or -1, so s is empty only on the first
          // pass, and this delays the first read.
          Thread.sleep(500);
        }
        int x = in.read(b);
        // End of stream ends the thread.
        if(x == -1)
          break;
        else
          s = new String(b, 0, x);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns s with every carriage return removed, deleting one at a time and printing each index
   * found.
   */
  public String clean(String s)
  {
    int i = s.indexOf('\r');
    while(i != -1)
    {
      System.out.println("i: "+i);
      StringBuffer buff = new StringBuffer(s);
      buff.deleteCharAt(i);
      s = buff.toString();
      i = s.indexOf("\r");
    }
    System.out.println("i: "+i);
    return s;
  }
}
