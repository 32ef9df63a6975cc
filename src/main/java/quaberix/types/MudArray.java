/*
 * Parses text such as Integer:[1, [2, 3]] into a nested Vector. The name before the first colon
 * picks the member type from the database's type table, and each bare token becomes a member
 * through that type's public one-String constructor; toString writes the same form back.
 */
package quaberix.types;

import java.lang.reflect.Constructor;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import quaberix.Database;

public class MudArray extends Vector
{
	String type;

	public MudArray()
	{
		type = "Integer";
	}

	public MudArray(String value)
	{
		// fromString runs before the field is set; when it answers null, the Vector copy
		// constructor throws NullPointerException, which Types.convert catches.
		super(fromString(value));
		int i=value.indexOf(':');
		type = value.substring(0,i);
	}

	private static Vector fromString(String value)
	{
		try
		{
			int i = value.indexOf(':');
			System.out.println("Array member type found at "+ i + value);
			if(i == -1) return null;

			String mtype = value.substring(0,i);
			System.out.println("Array member type is "+mtype);

			value = value.substring(i+1,value.length());	
	
			Database main = Database.main;// hack - but works for this
			Class mclass = main.types.named(mtype);
			System.out.println(mclass);
			Class args[] = new Class[1];
			args[0] = Class.forName("java.lang.String");
			Constructor constructor = mclass.getConstructor(args);
			Object oargs[] = new Object[1];	
			// Delimiters come back as tokens. For Integer:[1,[2,3]] the outer bracket pushes one
			// Vector and the inner bracket a second; the first closing bracket adds the inner
			// Vector to the outer one, and the last pops the outer one, finds the stack empty and
			// pushes it back, giving [1, [2, 3]].
			StringTokenizer tokenizer = new StringTokenizer(value,"[,] ",true);
			Stack stack = new Stack();
			while(tokenizer.hasMoreTokens())
			{
				System.out.println("#:"+stack);
				String token = tokenizer.nextToken();

				if(token.equals(",") || token.equals(" ")) continue;
	
				if(token.equals("["))
				{
					System.out.println("new array");
					stack.push(new Vector());
					continue;
				}

				if(token.equals("]"))
				{
					System.out.println("end of array");
					Object array = stack.pop();
					try
					{
						((Vector)stack.peek()).addElement(array);
					}
					catch(EmptyStackException e)
					{
						stack.push(array);
					}
					continue;
				}
				
				System.out.println("member of array");
				oargs[0] = token;
				try
				{
					((Vector)stack.peek()).addElement(constructor.newInstance(oargs));
				}
				catch(EmptyStackException e){}
			}
			System.out.println("stacksize: "+stack.size());
			// Any other depth, such as an unclosed bracket, answers null, as does any exception
			// above, for instance an unknown member type or a token its constructor rejects.
			if(stack.size() == 1) return ((Vector)stack.pop());
			else return null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	public String toString()
	{
		return type + ":" + super.toString();
	}
}
