/*
 * Stand-in for Jcrontab's org.jcrontab.Crontab (served by no registry), written from
 * JcrontabScheduler's calls. init(file) reads a properties file whose
 * "org.jcrontab.data.file" names a crontab; each crontab line is five time fields (minute, hour,
 * day of month, month, day of week: "*", "*" + "/n", "a", "a-b" or comma lists of these), a class
 * name and its arguments. The class's main runs with those arguments in every minute the fields
 * match, starting with the minute init runs in; "*" + "/n" counts from the field's first value. A
 * line that cannot be read is reported and skipped.
 */
package org.jcrontab;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Crontab implements Runnable
{
	static Crontab instance;
	Vector entries = new Vector();
	Thread thread;
	/** The first value of each field: minute, hour, day of month, month, day of week. */
	static final int[] FIRST = {0, 0, 1, 1, 0};

	public static synchronized Crontab getInstance()
	{
		if (instance == null) instance = new Crontab();
		return instance;
	}

	public synchronized void init(String propertiesFile) throws Exception
	{
		Properties props = new Properties();
		props.load(new FileInputStream(propertiesFile));
		BufferedReader in = new BufferedReader(new FileReader(props.getProperty("org.jcrontab.data.file", "crontab")));
		Vector read = new Vector();
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) continue;
			try
			{
				StringTokenizer t = new StringTokenizer(line);
				String[] fields = new String[5];
				for (int i = 0; i < 5; i++)
					fields[i] = t.nextToken();
				String className = t.nextToken();
				Vector args = new Vector();
				while (t.hasMoreTokens())
					args.addElement(t.nextToken());
				String[] arr = new String[args.size()];
				args.copyInto(arr);
				read.addElement(new Object[] {fields, Class.forName(className), arr});
			}
			catch (Exception x)
			{
				System.err.println("crontab: skipping \"" + line + "\": " + x);
			}
		}
		in.close();
		entries = read;
		if (thread == null)
		{
			thread = new Thread(this, "crontab");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void run()
	{
		while (true)
		{
			Calendar now = Calendar.getInstance();
			int[] values = {now.get(Calendar.MINUTE), now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_WEEK) - 1};
			Vector current = entries;
			for (int e = 0; e < current.size(); e++)
			{
				Object[] entry = (Object[])current.elementAt(e);
				String[] fields = (String[])entry[0];
				boolean due = true;
				for (int i = 0; i < 5; i++)
					due = due && matches(fields[i], values[i], FIRST[i]);
				if (due)
				{
					try
					{
						((Class)entry[1]).getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {entry[2]});
					}
					catch (Exception x)
					{
						x.printStackTrace();
					}
				}
			}
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			now.add(Calendar.MINUTE, 1);
			try
			{
				Thread.sleep(Math.max(0, now.getTimeInMillis() - System.currentTimeMillis()));
			}
			catch (InterruptedException x)
			{
				return;
			}
		}
	}

	static boolean matches(String field, int value, int first)
	{
		StringTokenizer parts = new StringTokenizer(field, ",");
		while (parts.hasMoreTokens())
		{
			String part = parts.nextToken();
			int step = 1;
			int slash = part.indexOf('/');
			if (slash != -1)
			{
				step = Integer.parseInt(part.substring(slash + 1));
				part = part.substring(0, slash);
			}
			int from = first, to = Integer.MAX_VALUE;
			if (!part.equals("*"))
			{
				int dash = part.indexOf('-');
				from = Integer.parseInt(dash == -1 ? part : part.substring(0, dash));
				to = dash == -1 ? from : Integer.parseInt(part.substring(dash + 1));
			}
			if (value >= from && value <= to && (value - from) % step == 0) return true;
		}
		return false;
	}
}
