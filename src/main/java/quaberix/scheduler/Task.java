/*
 * Container carrying a TimerTask and its repeat period in milliseconds.
 */
package quaberix.scheduler;

import java.util.TimerTask;

import quaberix.tree.Container;

public interface Task extends Container {

	public void setPeriod(long period);

	public long getPeriod();

	public void setTask(TimerTask task);

	public TimerTask getTask();
}
