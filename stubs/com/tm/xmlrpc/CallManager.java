/*
 * Stand-in for the com.tm.xmlrpc library (served by no registry), written from the calls of
 * quaberix.rpc.xmlrpc: handlers are registered by name, and processCall takes an XML-RPC
 * methodCall "HANDLER.method" (the handler name is all before the last dot), decodes its
 * parameters (int/i4, boolean, double, string, array, struct), calls that public method of the
 * handler by reflection and answers a methodResponse, or a fault when the handler, the method or
 * the call fails.
 */
package com.tm.xmlrpc;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CallManager
{
	Map handlers = new HashMap();

	public void addHandler(String name, Object handler)
	{
		handlers.put(name, handler);
	}

	public String processCall(String xml)
	{
		try
		{
			Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			String name = text(child(call, "methodName"));
			int dot = name.lastIndexOf('.');
			Object handler = dot == -1 ? null : handlers.get(name.substring(0, dot));
			if (handler == null) return fault(1, "No handler for " + name);
			Vector args = new Vector();
			Element params = child(call, "params");
			if (params != null)
				for (Iterator i = children(params, "param").iterator(); i.hasNext();)
					args.add(decode(child((Element)i.next(), "value")));
			Method method = find(handler, name.substring(dot + 1), args.toArray());
			if (method == null) return fault(2, "No method " + name + " for these parameters");
			Object result = method.invoke(handler, args.toArray());
			return "<?xml version=\"1.0\"?><methodResponse><params><param>" + encode(result)
				+ "</param></params></methodResponse>";
		}
		catch (InvocationTargetException e)
		{
			return fault(3, e.getTargetException().toString());
		}
		catch (Exception e)
		{
			return fault(4, e.toString());
		}
	}

	static Method find(Object handler, String name, Object[] args)
	{
		Method[] methods = handler.getClass().getMethods();
		for (int m = 0; m < methods.length; m++)
		{
			Class[] types = methods[m].getParameterTypes();
			if (!methods[m].getName().equals(name) || types.length != args.length) continue;
			boolean fits = true;
			for (int i = 0; i < types.length; i++)
				fits = fits && wrap(types[i]).isInstance(args[i]);
			if (fits) return methods[m];
		}
		return null;
	}

	static Class wrap(Class c)
	{
		if (c == Integer.TYPE) return Integer.class;
		if (c == Boolean.TYPE) return Boolean.class;
		if (c == Double.TYPE) return Double.class;
		return c;
	}

	static Object decode(Element value)
	{
		Element typed = null;
		for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) typed = (Element)n;
		if (typed == null) return text(value);
		String type = typed.getTagName();
		if (type.equals("int") || type.equals("i4")) return Integer.valueOf(text(typed).trim());
		if (type.equals("boolean")) return Boolean.valueOf(text(typed).trim().equals("1"));
		if (type.equals("double")) return Double.valueOf(text(typed).trim());
		if (type.equals("array"))
		{
			Vector v = new Vector();
			for (Iterator i = children(child(typed, "data"), "value").iterator(); i.hasNext();)
				v.add(decode((Element)i.next()));
			return v;
		}
		if (type.equals("struct"))
		{
			Hashtable h = new Hashtable();
			for (Iterator i = children(typed, "member").iterator(); i.hasNext();)
			{
				Element member = (Element)i.next();
				h.put(text(child(member, "name")), decode(child(member, "value")));
			}
			return h;
		}
		return text(typed);
	}

	static String encode(Object o)
	{
		String s;
		if (o instanceof Integer) s = "<int>" + o + "</int>";
		else if (o instanceof Boolean) s = "<boolean>" + (((Boolean)o).booleanValue() ? 1 : 0) + "</boolean>";
		else if (o instanceof Double) s = "<double>" + o + "</double>";
		else if (o instanceof List || o instanceof Object[])
		{
			List l = o instanceof List ? (List)o : java.util.Arrays.asList((Object[])o);
			s = "<array><data>";
			for (Iterator i = l.iterator(); i.hasNext();)
				s += encode(i.next());
			s += "</data></array>";
		}
		else if (o instanceof Map)
		{
			s = "<struct>";
			for (Iterator i = ((Map)o).entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry)i.next();
				s += "<member><name>" + escape(String.valueOf(e.getKey())) + "</name>" + encode(e.getValue()) + "</member>";
			}
			s += "</struct>";
		}
		else s = "<string>" + escape(String.valueOf(o)) + "</string>";
		return "<value>" + s + "</value>";
	}

	static String fault(int code, String message)
	{
		Map h = new Hashtable();
		h.put("faultCode", Integer.valueOf(code));
		h.put("faultString", message);
		return "<?xml version=\"1.0\"?><methodResponse><fault>" + encode(h) + "</fault></methodResponse>";
	}

	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Element child(Element e, String tag)
	{
		List l = children(e, tag);
		return l.isEmpty() ? null : (Element)l.get(0);
	}

	static List children(Element e, String tag)
	{
		List l = new Vector();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i) instanceof Element && ((Element)nodes.item(i)).getTagName().equals(tag))
				l.add(nodes.item(i));
		return l;
	}

	static String text(Element e)
	{
		return e.getTextContent();
	}
}
