/*
 * Reads preference definitions from a properties file whose keys each begin with a preference
 * name, such as color.type or color.default. getNames finds the distinct names, parsePrefs turns
 * each into a Preference, mergePrefs lays a user's saved values over the defaults, and writePrefs
 * copies submitted form values for those names into a given Properties.
 */
package quaberix.forum;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import quaberix.util.StringUtils;

import org.webmacro.servlet.WebContext;

public class PropertyUtils
{
	public static List getNames(Properties props)
	{
		Map map = new Hashtable();
		List l = new Vector();

		Enumeration enumeration = props.propertyNames();
		while(enumeration.hasMoreElements())
		{
			String propName = (String)enumeration.nextElement();

			// Only the part before the first dot counts, so color.type and color.default both give
			// color; the map keeps each name once, in the order propertyNames yields the keys.
			List parts = StringUtils.split(propName, ".");
			String name = (String)parts.get(0);

			if(map.get(name) == null)
			{
				map.put(name, name);
				l.add(name);
			}
				
		}

		return l;
	}


	public static List parsePrefs(String filename)
		throws IOException
	{
		List l = new Vector();
		Properties props = new Properties();
		props.load(new FileInputStream(filename));

		Iterator iterator = getNames(props).iterator();

		while(iterator.hasNext())
		{
			String prefName = (String)iterator.next();

			String desc = props.getProperty(prefName +".description");
			String type = props.getProperty(prefName +".type");
			String def = props.getProperty(prefName +".default");

			if(def == null) def = "";

			Preference pref = new Preference(prefName, type, desc, def);

			// Every preference needs a .type key, since equals is called on it; a list reads a
			// comma-separated .options key, so color.options=red,blue gives two Options, red
			// taking its value from color.option.red and its text from
			// color.option.red.description.
			if(type.equals("list"))
			{
				String optString 
				 = props.getProperty(prefName+".options");

				List opts = new Vector();
				List parts = StringUtils.split(optString, ",");

				Iterator optIterator = parts.iterator();
				while(optIterator.hasNext())
				{
					String optName = (String)optIterator.next();
					String opVal = props.getProperty(prefName 
					 +".option."+ optName);
					String opDesc = props.getProperty(prefName
					 +".option."+ optName +".description");
					opts.add(new Option(optName, opVal, opDesc));
				}
				pref.setOptions(opts);
			}

			l.add(pref);
		}
		return l;
	}

	public static void mergePrefs(List prefs, Properties props)
	{
		Iterator iterator = prefs.iterator();
		while(iterator.hasNext())
		{
			Preference pref = (Preference)iterator.next();
			String name = pref.getName();
			String value = (String)props.get(name);

			if(value != null)
			{
				pref.setDefault(value);
			}
		}
	}

	public static void writePrefs(String filename,
	 WebContext context, Properties values)
		throws IOException
	{
		Properties props = new Properties();
		// The file is read only for its names and is not written; a name missing from the form is
		// stored as an empty string.
		props.load(new FileInputStream(filename));

		Iterator iterator = getNames(props).iterator();

		while(iterator.hasNext())
		{
			String prefName = (String)iterator.next();
			String prefValue = context.getForm(prefName);

			if(prefValue == null) prefValue = "";

			values.put(prefName, prefValue);
		}
	}
}
