/*
 * Turns an SWT Text into a prompt line. setPrompt writes a question and unlocks typing, and
 * modifyText watches every edit. Once a newline arrives, the answer after the prompt goes to the
 * registered PromptListener and the field locks again.
 */
package quaberix.tree.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class MiniBuffer implements ModifyListener
{
  String prompt="";
  Text master;
  String result="";
  PromptListener listener=null;

  public MiniBuffer(Composite parent, int style)
  {
    // MULTI lets Enter insert the newline that modifyText treats as the end of an answer.
    master=new Text(parent, style|SWT.MULTI);
    master.addModifyListener(this);
    master.setEditable(false);
  }

  public void setPromptListener(PromptListener pl)
  {
    listener=pl;
  }
  
  public void setLayoutData(GridData data)
  {
    master.setLayoutData(data);
  }

  public void setPrompt(String s)
  {
    prompt=s;
    // Detached as in modifyText, so that clearing does not put the prompt in before it is appended.
    master.removeModifyListener(this);
    master.setText("");
    master.append(prompt);
    master.addModifyListener(this);
    if (s==null || s.equals(""))
      master.setEditable(false);
    else
      master.setEditable(true);
  }

  public void setText(String s)
  {
    master.setText(s);
  }

  public String getText()
  {
    String s=master.getText();
    // Strips the prompt and the final character, the newline that ended the answer; with prompt
    // "Name: ", the text "Name: foo\n" gives "foo". Text shorter than the prompt plus one
    // character throws.
    return s.substring(prompt.length(), s.length()-1);
  }

  public void forceFocus()
  {
    master.forceFocus();
  }

  public void modifyText(ModifyEvent event)
  {
    System.err.println("Attempt to modify miniBuffer: "+master.getText()+
      " ("+prompt+")");

    if (prompt==null || prompt.equals(""))
      return;

    // An edit that cut into the prompt resets the line to the bare prompt and drops what was
    // typed.
    if (!master.getText().startsWith(prompt))
    {
      master.removeModifyListener(this);
      master.setText("");
      master.append(prompt);
      master.addModifyListener(this);
    }
    else
      if (master.getText().endsWith("\n"))
      {
        result=getText();
        // The prompt is closed before the listener runs, so the clearing setText below returns
        // early in this method, and the listener may open a new prompt.
        setPrompt("");
        master.setText("");

	if (listener!=null)
	  listener.handleText(result);
      }
  }

  public String getResult()
  {
    // Hands out the last answer once; later calls return "" until another answer arrives.
    String tmp=result;
    result="";
    return tmp;
  }
}
