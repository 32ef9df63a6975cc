/*
 * Builds a ConnectionViewer tab that runs a local command instead of opening a socket. getViewer
 * starts the process and shows both its output and error streams in the same area, and getWriter
 * sends typed lines to its input.
 */
package quaberix.gui;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.PrintWriter;

public class ProgramViewer extends ConnectionViewer implements ActionListener, KeyListener
{
  String command;
  String args;
  Process process;

  public ProgramViewer(String name, String command, String args)
  {
    super(name);
    this.command = command;
    this.args = args;
  }

  public StreamViewer getViewer() throws Exception
  {
    // Runtime.exec splits this string on whitespace, so empty args add only a trailing space and
    // an argument cannot contain spaces.
    process = Runtime.getRuntime().exec(command+" "+args);
    StreamViewer viewer = new StreamViewer(process.getInputStream(), area);
    viewer.start();
    // the error stream is shown too, so the program never waits on a full pipe
    new StreamViewer(process.getErrorStream(), area).start();
    return viewer;
  }

  public PrintWriter getWriter() throws Exception
  {
    return new PrintWriter(process.getOutputStream());
  }
}
