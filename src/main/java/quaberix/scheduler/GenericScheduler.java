package quaberix.scheduler;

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
		TimerTask task = t.getTask();
		long period = t.getPeriod();

		// The first run starts at once, then repeats every period ms; a period of zero or less
		// makes schedule throw.
		timer.schedule(task, 0, period);
	}

	public void exitfunc(Container object) {

		Task t = (Task) object;
		TimerTask task = t.getTask();

		// A cancelled TimerTask cannot be scheduled again, so re-entering the same task fails.
		task.cancel();
	}

}
