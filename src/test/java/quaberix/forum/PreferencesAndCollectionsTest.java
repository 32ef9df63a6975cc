/*
 * Checks PropertyUtils' preference-file handling, the session list and the two ordered
 * collections. A preference is described by keys prefixed with its name: description, type,
 * default, and a comma-separated options list naming option.<id> values and their descriptions.
 * parsePrefs builds Preference objects, mergePrefs puts stored values in as defaults, and
 * writePrefs fills a Properties from the request parameters of a WebMacro context.
 */
package quaberix.forum;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.webmacro.WM;
import org.webmacro.servlet.WebContext;

import quaberix.TestServer;

public class PreferencesAndCollectionsTest
{
	@Test
	public void parseMergeAndWritePreferences() throws Exception
	{
		TestServer.write("test-prefs.properties", "sort.description=Sort by\nsort.type=list\nsort.default=date\n"
			+ "sort.options=d,t\nsort.option.d=date\nsort.option.d.description=Date\nsort.option.t=thread\n"
			+ "sort.option.t.description=Thread\nsig.description=Signature\nsig.type=text\n");
		List prefs = PropertyUtils.parsePrefs("test-prefs.properties");
		assertEquals(2, prefs.size());
		Preference sort = (Preference)prefs.get(0);
		// The order of the parsed list is not relied on, so the sort entry is picked by name.
		if (!sort.getName().equals("sort")) sort = (Preference)prefs.get(1);
		assertEquals("Sort by", sort.getDescription());
		assertEquals("date", sort.getDefault());
		assertEquals(2, sort.getOptions().size());
		Properties stored = new Properties();
		stored.setProperty("sort", "thread");
		PropertyUtils.mergePrefs(prefs, stored);
		// The stored value replaces the file's default of date.
		assertEquals("thread", sort.getDefault());

		// A request proxy that answers only for the sort parameter; every other call, including a
		// lookup of sig, returns null.
		HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {HttpServletRequest.class}, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args)
				{
					if (m.getName().equals("getParameter") && args[0].equals("sort")) return "date";
					if (m.getName().equals("getParameterValues") && args[0].equals("sort")) return new String[] {"date"};
					return null;
				}
			});
		WebContext context = new WebContext(new WM().getBroker()).newInstance(request, (HttpServletResponse)null);
		Properties values = new Properties();
		PropertyUtils.writePrefs("test-prefs.properties", context, values);
		assertEquals("date", values.getProperty("sort"));
		// A preference with no request value is written as an empty string, not left out.
		assertEquals("", values.getProperty("sig"));
	}

	/**
	 * Lists the map's keys in iteration order as text such as [one, two].
	 */
	static String keys(OrderedMap map)
	{
		Vector v = new Vector();
		for (Iterator i = map.keySet().iterator(); i.hasNext();)
			v.add(i.next());
		return v.toString();
	}

	@Test
	public void sessionsAndOrderedCollections() throws Exception
	{
		GenericSessionManager sessions = new GenericSessionManager("sessions");
		sessions.addSession("s1", "ann");
		assertEquals("ann", ((Session)sessions.getByName("s1")).getUsername());

		OrderedMap.main(new String[0]);
		OrderedMap map = new OrderedMap();
		map.put("one", "1");
		map.put("two", "2");
		map.put("three", "3");
		assertEquals("[one, two, three]", keys(map));
		// changePosition is given the value 3, not a key, and moves its entry, three, to the
		// front.
		map.changePosition("3", 0);
		assertEquals("[three, one, two]", keys(map));
		assertEquals("[3, 1, 2]", new Vector(map.values()).toString());
		map.remove("one");
		assertEquals("[three, two]", keys(map));
		// a key put again keeps its place, and a removal takes its own value
		map.put("one", "2");
		map.put("three", "4");
		map.remove("one");
		assertEquals("[three, two]", keys(map));
		assertEquals("[4, 2]", new Vector(map.values()).toString());

		Vector v = new Vector();
		v.add("b");
		v.add("a");
		// The set keeps the vector's order b, a and appends c after it.
		OrderedSet set = new OrderedSet(v);
		set.add("c");
		Iterator i = set.iterator();
		assertEquals("b", i.next());
		assertEquals("a", i.next());
		assertEquals("c", i.next());
		assertTrue(set.contains("a"));
	}
}
