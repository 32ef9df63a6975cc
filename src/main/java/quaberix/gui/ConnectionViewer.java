/*
 * Builds a tab panel with a read-only, word-wrapped text area above an input field. A StreamViewer
 * thread copies incoming data into the area, and each line entered in the field is sent out and
 * saved in a history that up and down browse. init must be called after construction: it builds
 * the components, then opens the connection through getViewer and getWriter. ProgramViewer
 * overrides both to use a process instead of a socket. If opening fails, the exception is shown in
 * the area and pw stays null.
 */
package quaberix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ConnectionViewer extends JPanel implements ActionListener, KeyListener
{
  MyTextArea area;
  String name;
  String host;
  Integer port;
  JTextField textField;
  Socket socket;
  PrintWriter pw;
  /**
   * Sent lines, newest at index 0.
   */
  Vector history = new Vector();
  /**
   * Index into history of the line shown in the field; -1 means no history line is shown.
   */
  int position = -1;
  StreamViewer viewer;

  /**
   * Leaves host and port null, for subclasses whose getViewer does not use a socket.
   */
  public ConnectionViewer(String name)
  {
    this.name = name;
  }

  public ConnectionViewer(String name, String host, Integer port)
  {
    this(name);
    this.host = host;
    this.port = port;
  }

  public void init()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    area = new MyTextArea(100, 50);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setEditable(false);
    JScrollPane jScrollPane = new JScrollPane(area);
    jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    add(jScrollPane);

    // PoliteTextField forwards up and down events to keyTyped itself.
    textField = new PoliteTextField(10, this);
    textField.addActionListener(this);
    // Typed events carry VK_UNDEFINED as their key code, so through this listener keyTyped never
    // sees an arrow key.
    textField.addKeyListener(this);
    add(textField);
    try
    {
      // getViewer must run first, because getWriter uses the socket it opens.
      getViewer();
      pw = getWriter();
    }
    catch(Exception e){e.printStackTrace(); area.append(e + "\n");}
  }

  public StreamViewer getViewer() throws Exception
  {
    // A null port throws here, and init catches the exception and shows it in the area.
    socket = new Socket(host, port.intValue());
    viewer = new StreamViewer(socket.getInputStream(), area);
    viewer.start();
    return viewer;
  }

  public PrintWriter getWriter() throws Exception
  {
    // The writer does not flush on its own, so actionPerformed flushes after each line.
    return new PrintWriter(socket.getOutputStream());
  }

  public void actionPerformed(ActionEvent event)
  {
    // nothing is sent while there is no connection
    if(pw == null) return;
    JTextField source = (JTextField)event.getSource();
    String text = source.getText();
    history.add(0, text);
    // Up starts again from the newest line.
    position = -1;
    pw.println(text);
    pw.flush();
    source.setText("");
  }

  public void keyTyped(KeyEvent e)
  {
    // Example: with history ["c","b","a"] and position -1, up shows "c" (0), up shows "b" (1), up
    // shows "a" (2) and then stops; down from 0 clears the field and sets position back to -1.
    int code = e.getKeyCode();
    if(code == KeyEvent.VK_UP)
    {
      System.out.println("up: "+position+" "+history.size());
      if(position < history.size()-1)
      {
        position++;
        String s = (String)history.elementAt(position);
        System.out.println(s);
        textField.setText(s);
      }
    }
    else if(code == KeyEvent.VK_DOWN)
    {
      if(position == 0)
      {
        position = -1;
        textField.setText("");
      }
      else if(position > 0)
      {
        position--;
        String s = (String)history.elementAt(position);
        System.out.println(s);
        textField.setText(s);
      }
    }
  }

  public void keyPressed(KeyEvent e){}
  public void keyReleased(KeyEvent e){}
}
