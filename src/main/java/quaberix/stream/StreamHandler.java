/*
 * Wires a parser, an interpreter and a formatter to one input and one output stream, and each
 * setter gives its component a back-reference through sethandler. handle feeds objects from the
 * parser to the interpreter. print, println and format write through a PrintWriter built over the
 * output stream and flush at once.
 */
package quaberix.stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamHandler
{
	protected PrintWriter writer = null;
	protected InputStream in = null;
	protected OutputStream out = null;
	protected Parser parser = null;
	protected Interpreter interpreter = null;
	protected Formatter formatter = null;
	
	public StreamHandler()
	{
	}
	
	public StreamHandler(Parser p, Interpreter i, Formatter f)
	{
		setparser(p);
		setinterpreter(i);
		setformatter(f);
	}
	
	public void setparser(Parser p)
	{
		parser = p;
		p.sethandler(this);
	}

	public Parser getParser()
	{
		return parser;
	}

	public void setformatter(Formatter f)
	{
		formatter = f;
		f.sethandler(this);
	}
	
	public void setinterpreter(Interpreter i)
	{
		interpreter = i;
		i.sethandler(this);
		// Runs after sethandler so that initialize already sees this handler.
		i.initialize();
	}	
	
	public Interpreter getInterpreter()
	{
		return interpreter;
	}

	public void setinstream(InputStream is)
	{
		in = is;
	}
	
	public InputStream getInputStream()
	{
		return in;
	}
	public OutputStream getOutputStream()
	{
		return out;
	}
	
	public void setoutstream(OutputStream os)
	{
		out = os;
		// Builds a fresh PrintWriter per stream; print, println and format need this to have been
		// called first.
		writer = new PrintWriter(out);
	}

	public void initialize()
	{
	}
	
	/**
	 * Parses and interprets until the parser yields null or the interpreter returns false.
	 * Returns false when the input has ended.
	 */
	public boolean handle()
	{
		do
		{
			Object o = parser.parse(in);
			if (o == null) return false;
			boolean b = interpreter.interpret(o);
			// A false result ends this call with true and leaves the rest of the input for a later
			// handle call.
			if (!b) break;
        }
		while (true);
		return true;
	}
	
	public void format(Object o)
	{
		writer.print(formatter.format(o));
		writer.flush();
	}
	
	public void print(Object o)
	{
		writer.print(o);
		writer.flush();
	}
	
	public void println(Object o)
	{
		writer.println(o);
		writer.flush();
	}
}
