/*
 * Represents a forum user account: a password, an admin flag kept as a string, pending one-shot
 * messages, and preference and info properties kept in files named after the user under prefs/ and
 * info/. The constructor loads both property files when they exist, and persistSelf writes them
 * back. authenticate first checks the tried password against the stored value by crypt and then by
 * SHA-1 hex hash, and a crypt match replaces the stored value with the hash. Connection status and
 * idle time are derived from the last action time, and a connected user idle for five whole
 * minutes reads as disconnected from then on.
 */
package quaberix.forum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import quaberix.tree.Container;
import quaberix.user.Admin;
import quaberix.util.Pair;

import tristero.util.StringUtils;

/**
 * Contains a username and password.
 *
 * @see		quaberix.user.Admin
 * @see		quaberix.forum.User
 */
public class GenericUser extends Admin
		implements User, Container, Serializable {

	/**
	 * The password for this login.
	 */
	private String password;

	/**
	 * True if this user has connected to a port recently.
	 */
	protected boolean connectedStatus;

	/**
	 * The time of this user's last recorded non-idle-indicating activity.
	 */
	protected java.util.Date lastActionTime;

	/**
	 * A list of unordered messages waiting to be displayed to this user.
	 */
	protected Map oneShots = new Hashtable();

	/**
	 * Is this user an admin?
	 */
	String admin = "false";

	/**
	 * Preferences for this user.
	 */
	Properties prefs = new Properties();

	/**
	 * Information about this user.  People who maintain their
	 * own user information can do so with this.
	 */
	Properties info = new Properties();

	public GenericUser() {
		this("");
	}

	/**
	 * Constructs a GenericUser with a name, loading its stored
	 * preferences and info if present.
	 *
	 * @param	name	A name for this entry.
	 */
	public GenericUser(String name) {
		super(name);
		// Paths are relative to the working directory, with the name inserted as given. A missing
		// file just leaves the properties empty, and a read error is only printed.
		File f =
			new File("prefs/"
				+ name
				+ ".properties");
		try {
			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				prefs.load(in);
				in.close();
			}
		} catch (Exception e) {
			System.out.println(
				"Error loading user preferences for "
					+ name
					+ ": "
					+ e);
		}
		f =
			new File("info/"
				+ name
				+ ".properties");
		try {
			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				info.load(in);
				in.close();
			}
		} catch (Exception e) {
			System.out.println(
				"Error loading user info for "
					+ name
					+ ": "
					+ e);
		}
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#getPreferences()
	 */
	public Properties getPreferences() {
		return prefs;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#getUserInfo()
	 */
	public Properties getUserInfo() {
		return info;
	}

	public void setPassword(String newpassword) {
		password = newpassword;
	}

	public String getPassword() {
		return password;
	}

	public void setAdmin(String s) {
		admin = s;
	}

	public String getAdmin() {
		return admin;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#setOneShot(java.lang.String, java.lang.String)
	 */
	public synchronized boolean setOneShot(String user, String message) {
		// Only one message per sender is kept: a second message from the same user replaces the
		// first, and the return value tells the caller that a replacement happened.
		String old = (String) oneShots.get(user);
		oneShots.put(user, message);
		return old != null;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#getOneShot()
	 */
	public synchronized Pair getOneShot() {
		// Hashtable key order is unspecified, so which pending message comes out first is
		// arbitrary. Each call removes the message it returns, and null means none are left.
		Iterator iterator = oneShots.keySet().iterator();
		if (!iterator.hasNext())
			return null;

		String key = (String) iterator.next();
		String value = (String) oneShots.get(key);
		oneShots.remove(key);
		return new Pair(key, value);
	}

	public boolean authenticate(String trypass) {
		try {
			// A matching crypt password is converted to a SHA-1 hex hash.
			String cryptpass = JCrypt.crypt(password, trypass);
			if (!cryptpass.equals(password)) {
				System.err.println("crypt password did not match");
				// Otherwise the hex SHA-1 hash of the tried password's bytes in the default
				// charset must equal the stored value.
				cryptpass = StringUtils.byteToHex(StringUtils.hash(trypass.getBytes()));
				System.err.println("comparing SHA-1 password");
				return cryptpass.equals(password);
			} else {
				// On a crypt match, the stored password is replaced by its SHA-1 hex form before
				// persistSelf runs, so later checks on this object go through the hash branch. Any
				// exception along the way makes the result false.
				cryptpass = StringUtils.byteToHex(StringUtils.hash(trypass.getBytes()));
				setPassword(cryptpass);
				persistSelf();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#getLastActionTime()
	 */
	public java.util.Date getLastActionTime() {
		return lastActionTime;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#setLastActionTime(java.util.Date)
	 */
	public void setLastActionTime(java.util.Date d) {
		lastActionTime = d;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#getConnectedStatus()
	 */
	public boolean getConnectedStatus() {
		// Only a true status can expire. It stays true while the last action time is unset or in
		// the future, and turns false for good once five whole minutes have passed; e.g. 299
		// seconds gives 4 minutes and stays connected, while 300 seconds gives 5 and disconnects.
		if (!connectedStatus) {
			return connectedStatus;
		} else {
			if (lastActionTime == null) {
				return connectedStatus;
			}
			if (lastActionTime.after(new Date())) {
				return connectedStatus;
			}

			long now = new Date().getTime();
			long then = lastActionTime.getTime();
			long interval = now - then;
			long minutes = interval / (60 * 1000);
			//5 minutes
			if (minutes > 4)
				connectedStatus = false;
			return connectedStatus;
		}
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#setConnectedStatus(boolean)
	 */
	public void setConnectedStatus(boolean b) {
		connectedStatus = b;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#getIdleTime()
	 */
	public long getIdleTime() {
		// Returns milliseconds since the last action, or 0 when none is recorded; a future time
		// gives a negative value.
		if (lastActionTime == null)
			return 0;

		long now = new Date().getTime();
		long then = lastActionTime.getTime();
		return (now - then);

	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#fetchIdleTimeString()
	 */
	public String fetchIdleTimeString() {
		String s = "";

		// Whole seconds are split into 365-day years, 30-day months, weeks, days, hours, minutes
		// and seconds, and only non-zero units are listed; e.g. 90061 seconds gives 1 days, 1
		// hours, 1 minutes, 1 seconds. Less than one second gives 0 seconds.
		long time = getIdleTime() / 1000;
		if (time == 0)
			return "0 seconds";

		long years = time / 31536000;
		time = time % 31536000;
		if (years != 0)
			s = s + years + " years";

		long months = time / 2592000;
		time = time % 2592000;
		if (months != 0) {
			if (!s.equals(""))
				s = s + ", ";
			s = s + months + " months";
		}

		long weeks = time / 604800;
		time = time % 604800;
		if (weeks != 0) {
			if (!s.equals(""))
				s = s + ", ";
			s = s + weeks + " weeks";
		}

		long days = time / 86400;
		time = time % 86400;
		if (days != 0) {
			if (!s.equals(""))
				s = s + ", ";
			s = s + days + " days";
		}

		long hours = time / 3600;
		time = time % 3600;
		if (hours != 0) {
			if (!s.equals(""))
				s = s + ", ";
			s = s + hours + " hours";
		}

		long minutes = time / 60;
		time = time % 60;
		if (minutes != 0) {
			if (!s.equals(""))
				s = s + ", ";
			s = s + minutes + " minutes";
		}
		if (time != 0) {
			if (!s.equals(""))
				s = s + ", ";
			s = s + time + " seconds";
		}
		return s;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#fetchIdleTimeShortString()
	 */
	public String fetchIdleTimeShortString() {
		String s = "";

		// Years, months, weeks and days are joined by -, and hours follow after #. Minutes are
		// added only when days is zero and seconds only when hours is zero, each after a colon.
		// E.g. 3725 seconds gives hours 1, then :2 for minutes, with seconds skipped, so 1:2; 65
		// seconds gives 1:5.
		long time = getIdleTime() / 1000;
		if (time == 0)
			return "0:0";

		long years = time / 31536000;
		time = time % 31536000;
		if (years != 0)
			s = s + years;

		long months = time / 2592000;
		time = time % 2592000;
		if (months != 0) {
			if (!s.equals(""))
				s = s + "-";
			s = s + months;
		}

		long weeks = time / 604800;
		time = time % 604800;
		if (weeks != 0) {
			if (!s.equals(""))
				s = s + "-";
			s = s + weeks;
		}

		long days = time / 86400;
		time = time % 86400;
		if (days != 0) {
			if (!s.equals(""))
				s = s + "-";
			s = s + days;
		}

		long hours = time / 3600;
		time = time % 3600;
		if (hours != 0) {
			if (!s.equals(""))
				s = s + "#";
			s = s + hours;
		}

		long minutes = time / 60;
		time = time % 60;
		if (days == 0) {
			if (!s.equals(""))
				s = s + ":";
			s = s + minutes;
		}
		if (hours == 0) {
			if (!s.equals(""))
				s = s + ":";
			s = s + time;
		}
		return s;
	}

	/* (non-Javadoc)
	 * @see quaberix.forum.User#persistSelf()
	 */
	public synchronized void persistSelf() {
		// Each file is written on its own, so a failure is printed and does not stop the other
		// write; the prefs/ and info/ directories must already exist.
		try {
			prefs.store(
				new FileOutputStream(
					"prefs/"
						+ getName()
						+ ".properties"),
				null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			info.store(
				new FileOutputStream(
					"info/"
						+ getName()
						+ ".properties"),
				null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
