/*
 * Scheduler that starts the Crontab singleton from jcrontab.properties when built, printing any
 * init failure, and refuses every object offered through requestAcceptance.
 */
package quaberix.scheduler;

import quaberix.tree.GenericContainer;

import org.jcrontab.Crontab;

public class JcrontabScheduler extends GenericContainer implements Scheduler {

	Crontab cron;

	public JcrontabScheduler() {
		this("jcrontab");
	}

	public JcrontabScheduler(String newname) {
		super(newname);

		cron = Crontab.getInstance();

		try {
			cron.init("jcrontab.properties");

		} catch (Exception x) {
			x.printStackTrace();

		}
	}

	public boolean requestAcceptance(Object object) {
		return false;
	}

}
