package quaberix.scheduler;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.server.ModuleLoader;
import quaberix.tree.Container;
import quaberix.tree.GenericContainer;
import quaberix.user.Admin;

public class SchedulerTest
{
	static int count(ByteArrayOutputStream out, String word)
	{
		String s = out.toString();
		int n = 0;
		// Each search starts one past the last match, so overlapping matches count too.
		for (int i = s.indexOf(word); i != -1; i = s.indexOf(word, i + 1))
			n++;
		return n;
	}

	static void waitFor(ByteArrayOutputStream out, String word, int times) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		// Gives up after 10 s without failing. The callers assert the count.
		while (count(out, word) < times && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	@Test
	public void genericSchedulerRunsTasksItTakesAndCancelsThoseThatLeave() throws Exception
	{
		TestServer.start();
		Admin god = (Admin)Database.main.root.resolve("/world/God");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			Container scheduler = god.newobj("quaberix.scheduler.GenericScheduler", "/world/public", "cron");
			god.newobj("quaberix.tree.GenericContainer", "/world/public/cron", "notatask");
			// Only tasks are taken. A plain container is refused, and the refusal is printed.
			assertEquals(0, scheduler.size());
			assertTrue(out.toString().contains("Permission to move denied."));

			Container task = god.newobj("quaberix.scheduler.TestTask", "/world/public/cron", "ticker");
			waitFor(out, "blah", 2);
			assertEquals(2, count(out, "blah"));
			((GenericContainer)Database.main.root.resolve("/world/public")).move(task);
			int seen = count(out, "blah");
			// 1.5 s without new output shows the task was cancelled when it left.
			Thread.sleep(1500);
			assertEquals(seen, count(out, "blah"));
			// it runs again when it enters again
			((GenericContainer)scheduler).move(task);
			waitFor(out, "blah", seen + 1);
			assertEquals(seen + 1, count(out, "blah"));

			god.newobj("quaberix.scheduler.DumpDatabaseTask", "/world/public/cron", "dump");
			waitFor(out, "Dumping database", 1);
			assertEquals(1, count(out, "Dumping database"));
		}
		finally
		{
			System.setOut(old);
		}
	}

	/**
	 * Set by the crontab entry below. runs counts calls.
	 */
	public static int runs;
	public static String lastArgs;

	/** An entry of the test crontab. */
	public static void main(String[] args)
	{
		lastArgs = String.join(" ", args);
		runs++;
	}

	@Test
	public void jcrontabSchedulerRunsTheCrontabAndRefusesObjects() throws Exception
	{
		TestServer.start();
		// A minute 30 away from now, so the "later" line does not fire during the test.
		int other = (java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE) + 30) % 60;
		// a step in the day of month counts from 1: today matches only so (but on the 2nd)
		int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
		String days = day == 1 ? "*/2" : day > 2 ? "*/" + (day - 1) : "*";
		// An unknown class and a short line must be skipped without stopping the other lines.
		TestServer.write("crontab", "# test\n* * * * * no.such.Entry\n* * *\n* * " + days + " * * quaberix.scheduler.SchedulerTest now\n"
			+ other + " * * * * quaberix.scheduler.SchedulerTest later\n");
		TestServer.write("config/cron.config", "location=/world/public\nname=jcron\n");
		TestServer.write("cron-modules.config", "cron=quaberix.scheduler.JcrontabScheduler\n");
		// cron.config places the scheduler at /world/public/jcron.
		new ModuleLoader("cron-modules.config");
		long end = System.currentTimeMillis() + 10000;
		while (runs == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// Exactly one run, and only from the "now" line.
		assertEquals(1, runs);
		assertEquals("now", lastArgs);
		Container jcron = (Container)Database.main.root.resolve("/world/public/jcron");
		// The scheduler refuses objects moved into it.
		jcron.move(new GenericContainer("x"));
		assertEquals(0, jcron.size());
	}
}
