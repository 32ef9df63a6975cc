/*
 * Scheduled task that persists the main database tree every 600000 ms, ten minutes, by calling
 * persistSelf on its root.
 */
package quaberix.scheduler;

import java.util.TimerTask;

import quaberix.Database;

public class DumpDatabaseTask extends GenericTask {

	public DumpDatabaseTask() {
		this("");
	}

	public DumpDatabaseTask(String name) {
		super(name);

		TimerTask t = new DumpDatabaseTask.MyTask(this);
		setTask(t);
		setPeriod(600000);
	}

	private static class MyTask extends TimerTask {
		// only let outer class access this
		private final DumpDatabaseTask owner;
		private MyTask(
			final DumpDatabaseTask owner) { // constructor
			this.owner = owner;
		}
		public void run() {
			System.out.println("Dumping database");
			try {
			    // Catching here matters: an exception escaping a TimerTask ends the Timer thread
			    // and every task on it.
			    Database.main.root.persistSelf();
			} catch ( Exception e )
			{
			    e.printStackTrace();
			}
		}
	}

}
