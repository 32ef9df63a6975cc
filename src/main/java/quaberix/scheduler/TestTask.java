/*
 * Demonstration task that prints "blah" every 1000 ms, one second, through a private TimerTask.
 */
package quaberix.scheduler;

import java.util.TimerTask;

public class TestTask extends GenericTask {

	public TestTask() {
		this("");
	}

	public TestTask(String name) {
		super(name);

		TimerTask t = new TestTask.MyTask(this);
		setTask(t);
		setPeriod(1000);
	}

	private static class MyTask extends TimerTask {
		// only let outer class access this
		private final TestTask owner;
		private MyTask(final TestTask owner) { // constructor
			this.owner = owner;
		}
		public void run() {
			System.out.println("blah");
		}
	}

}
