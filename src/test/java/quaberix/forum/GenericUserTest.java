/*
 * Checks GenericUser's password check, idle-time reporting, one-shot message slot, and the loading
 * and saving of its preference and info properties. The third test writes prefs/<name>.properties
 * and info/<name>.properties before the user is built, because the constructor reads them, and it
 * reads them back after persistSelf.
 */
package quaberix.forum;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import quaberix.TestServer;
import quaberix.util.Pair;

public class GenericUserTest
{
	@Test
	public void authenticateTakesCryptThenSha1AndRefusesAWrongPassword() throws Exception
	{
		GenericUser u = new GenericUser("cryptuser");
		// The stored password starts as a crypt hash made with a two-character salt.
		u.setPassword(JCrypt.crypt("xy", "opensesame"));
		assertFalse(u.authenticate("wrong"));
		assertTrue(u.authenticate("opensesame"));
		// After a correct crypt login the stored password is replaced by a 40-character value; the
		// literal is used only for its length.
		assertEquals("7c53f1e088d2c22ff6ee28415a6ef33cc8bc97c4".length(), u.getPassword().length());
		// The rewritten form is checked again with the right and a wrong password, so it must
		// still accept the same password.
		assertTrue(u.authenticate("opensesame"));
		assertFalse(u.authenticate("wrong"));
	}

	@Test
	public void idleTimeConnectedStatusAndOneShots() throws Exception
	{
		GenericUser u = new GenericUser("idler");
		u.setConnectedStatus(true);
		// Idle for 2*3600 + 3*60 + 4 = 7384 seconds: the first 18 characters of the long form give
		// hours and minutes, and after this much idle the user reads as not connected.
		u.setLastActionTime(new Date(System.currentTimeMillis() - (2 * 3600 + 3 * 60 + 4) * 1000L));
		assertEquals("2 hours, 3 minutes", u.fetchIdleTimeString().substring(0, 18));
		assertFalse(u.getConnectedStatus());
		u.setConnectedStatus(true);
		u.setLastActionTime(new Date(System.currentTimeMillis() - 61 * 1000L));
		assertTrue(u.getConnectedStatus());
		// 61 seconds of idle gives the short form 1:1, with no zero padding.
		assertEquals("1:1", u.fetchIdleTimeShortString());

		assertNull(u.getOneShot());
		// setOneShot returns false when the slot was empty and true when it replaces a waiting
		// message; getOneShot hands over the newest sender and text once, then returns null.
		assertFalse(u.setOneShot("ann", "hello"));
		assertTrue(u.setOneShot("ann", "again"));
		Pair p = u.getOneShot();
		assertEquals("ann", p.first);
		assertEquals("again", p.second);
		assertNull(u.getOneShot());
	}

	@Test
	public void prefsAndInfoLoadOnCreationAndSaveOnPersist() throws Exception
	{
		TestServer.write("prefs/prefsuser.properties", "sort=date\n");
		TestServer.write("info/prefsuser.properties", "realname=Pat\n");
		GenericUser u = new GenericUser("prefsuser");
		assertEquals("date", u.getPreferences().getProperty("sort"));
		assertEquals("Pat", u.getUserInfo().getProperty("realname"));
		u.getPreferences().setProperty("sort", "thread");
		u.persistSelf();
		assertTrue(TestServer.read("prefs/prefsuser.properties").contains("sort=thread"));
		assertTrue(TestServer.read("info/prefsuser.properties").contains("realname=Pat"));
	}
}
