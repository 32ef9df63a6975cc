/*
 * Maps type names to Java classes. Six built-in names are fixed at construction, and add loads
 * further classes through the database's loader under their own names. named checks the built-ins
 * first, and classname, checktype and convert all resolve names through it; convert turns text
 * into a value of the named type.
 */
package quaberix.types;

import java.lang.reflect.Method;
import java.util.Hashtable;

import quaberix.Database;
import quaberix.tree.GenericContainer;

public class Types
{
	/**
	 * Every constructor call reassigns these, and socket resolves to Integer just as integer does.
	 */
	public static Class integer,list,string,object,socket,dictionary;
	private Hashtable names = new Hashtable();
	private Hashtable user = new Hashtable();

	protected static boolean debug=false;	

	public Types()
	{
		try
		{
			integer	= Class.forName("java.lang.Integer");
			list	= Class.forName("java.util.Vector");
			string	= Class.forName("java.lang.String");
			object	= Class.forName("quaberix.tree.GenericContainer");
			socket	= Class.forName("java.lang.Integer");
			dictionary = Class.forName("java.util.Hashtable");
		}
		catch(ClassNotFoundException e)
		{
			if(debug)
			System.out.println("One of the basic types wasn't found.");
		}
		names.put("Integer",	integer);
		names.put("Array",	list);
		names.put("String",	string);
		names.put("object",	object);
		names.put("socket",	socket);
		names.put("dictionary",	dictionary);
	}

	public void add(String name)
	{
		if(debug)
		System.out.println("Adding new type "+ name);
		try
		{
			user.put(name,Database.loader.loadClass(name));
		}
		catch(ClassNotFoundException e)
		{
			if(debug)
			System.out.println("Could not add new type " + name);
		}
	}

	public Class named(String name)
	{
		Class c=(Class)names.get(name);
		// Built-in names win, so a user type with the same name is never reached.
		if(c != null) return c;

		return (Class)user.get(name);
	}
	
	public String classname(String name)
	{
		if(debug)
		System.out.println("looking for a class named "+name);
		Class c = named(name);
		if(c==null)
			return "void";
		return c.getName();
	}

	public boolean checktype(String typename, Object obj)
	{
		if(debug)
		System.out.println("Is "+obj+" a "+typename+"?");
		
		Class c=named(typename);

		// null counts as an instance of any name, even one that names no class.
		if(obj == null)
		{
			if(debug)
			System.out.println("null is all classes");
			return true;
		}

		if(c==null)
		{
			if(debug)
			System.out.println("no class");
			return false;
		}
	
		return c.isInstance(obj);
	}

	public Object convert(String newtype,String value)
	{
		if(debug)
		System.out.println("Attempting conversion to "+newtype);
		if(newtype.equals("String"))
			return value;
		
		if(newtype.equals("Array"))
			try
			{
				return new MudArray(value);
			}
			catch(NullPointerException e)
			{
				// MudArray.fromString answered null: no member type, or a member it cannot make
				return null;
			}
	
		// Text that does not parse throws NumberFormatException out of this method.
		if(newtype.equals("Integer"))
			return new Integer(value);

		if(user.get(newtype)!=null)
		{
			if(debug)
			System.out.println("might be an image");
			try
			{
				Class c = (Class)user.get(newtype);
				Class args[] = new Class[1];
				args[0] = Class.forName("java.lang.String");
				Object [] oargs = new Object[1];
				oargs[0]=value;
				// A user type must offer a public static create(String) whose result is a
				// GenericContainer; any failure prints a trace and answers null.
				Method m = c.getMethod("create",args);

				GenericContainer o = (GenericContainer)m.invoke(null,oargs);
				return o;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}


		// Names with no conversion, such as object or dictionary, answer null.
		return null;
	}

}
