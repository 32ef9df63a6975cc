package quaberix.scheduler;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class GenericScheduler
	extends GenericContainer
	implements Scheduler {

	/**
	 * One timer thread runs every task this scheduler accepts.
	 */
	Timer timer = new Timer();
	/**
	 * The TimerTask scheduled for each task inside. A TimerTask is scheduled only once, so each
	 * entry schedules a fresh one that runs the task's own.
	 */
	Hashtable scheduled = new Hashtable();

	public GenericScheduler() {

		this("");
	}

	public GenericScheduler(String newname) {

		this.setName(newname);
	}

	public boolean accept(Container object) {

		// Only Task entries are accepted.
		return (object instanceof Task);
	}

	public void enterfunc(Container object) {

		Task t = (Task) object;
		final TimerTask task = t.getTask();
		long period = t.getPeriod();
		TimerTask entry = new TimerTask() {
			public void run() {
				task.run();
			}
		};
		scheduled.put(t, entry);

		// The first run starts at once, then repeats every period ms; a period of zero or less
		// makes schedule throw.
		timer.schedule(entry, 0, period);
	}

	public void exitfunc(Container object) {

		Task t = (Task) object;
		TimerTask task = (TimerTask) scheduled.remove(t);

		task.cancel();
	}

}
