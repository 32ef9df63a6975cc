/*
 * Base Task holding the TimerTask to run and its period in milliseconds; subclasses set both in
 * their constructors, and the period is 0 until set.
 */
package quaberix.scheduler;

import java.util.TimerTask;

import quaberix.tree.GenericContainer;

public class GenericTask extends GenericContainer implements Task {

	TimerTask task;
	long period;

	public GenericTask() {
		this("");
	}

	public GenericTask(String name) {
		super(name);
	}

	public void setTask(TimerTask newTask) {
		this.task = newTask;
	}

	public void setPeriod(long newPeriod) {
		period = newPeriod;
	}

	public long getPeriod() {
		return period;
	}

	public TimerTask getTask() {
		return task;
	}

}
