/*
 * Drives the WebDAV servlet with plain HTTP/1.0 and Basic authentication, on a tree made in the
 * working directory. A subdirectory, a file in it and a symbolic link out to /tmp set up the cases
 * for GET refusals, PROPFIND depths and DELETE. The status codes and listings are then checked one
 * method at a time.
 */
package quaberix.webdav;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import quaberix.Database;
import quaberix.TestServer;
import quaberix.forum.GenericUser;
import quaberix.forum.JCrypt;
import quaberix.webserver.Http;

public class WebdavServletTest
{
	/**
	 * Every request goes under /httpauth/webdav/ as davuser:davpass, the password the test sets
	 * before any request.
	 */
	static Http dav(String method, String path, String headers, String body) throws Exception
	{
		return Http.request(9090, method, "/httpauth/webdav/" + path, "davuser:davpass", headers, body);
	}

	@Test
	public void getPutDeleteOptionsPropfindLockOnTheWorkingDirectory() throws Exception
	{
		// The login comes first so that /world/db/davuser exists to be resolved and given the
		// password.
		TestServer.login("davuser", "x").close();
		((GenericUser)Database.main.root.resolve("/world/db/davuser")).setPassword(JCrypt.crypt("cd", "davpass"));
		new File("davdir/sub").mkdirs();
		TestServer.write("davdir/sub/inner.txt", "inner");
		// The link is deleted first because createSymbolicLink throws when a previous run left one
		// in place.
		new File("davdir/outside").delete();
		Files.createSymbolicLink(new File("davdir/outside").toPath(), new File("/tmp").toPath());

		assertEquals(200, dav("PUT", "davdir/note.xml", null, "<a>put</a>").status());
		// an upload that cannot be stored says so
		assertEquals(500, dav("PUT", "davdir/nodir/note.xml", null, "<a>lost</a>").status());
		Http got = dav("GET", "davdir/note.xml", null, null);
		assertEquals(200, got.status());
		assertTrue(got.head, got.head.contains("Content-Type: text/xml"));
		assertEquals("<a>put</a>", got.body);
		assertEquals(404, dav("GET", "davdir/missing.txt", null, null).status());
		// A directory and a path through the link out of the tree are both refused with 403.
		assertEquals(403, dav("GET", "davdir/sub", null, null).status());
		assertEquals(403, dav("GET", "davdir/outside/x", null, null).status());

		Http options = dav("OPTIONS", "davdir", null, null);
		assertTrue(options.head, options.head.contains("DAV: 1"));
		assertTrue(options.head, options.head.contains("Allow: GET, HEAD, POST, PUT, DELETE, OPTIONS, PROPFIND"));

		TestServer.write("davdir/caf\u00e9.txt", "");
		Http found = dav("PROPFIND", "davdir", "Depth: 1\r\n", "");
		// the length sent is that of the whole listing, whatever its letters
		assertTrue(found.head, found.head.contains("Content-Length: " + found.body.getBytes("UTF-8").length));
		assertEquals(207, found.status());
		assertTrue(found.body, found.body.contains("<D:href>/httpauth/webdav/davdir/sub</D:href>"));
		// 10 is the byte length of "<a>put</a>", the file stored by the first PUT.
		assertTrue(found.body, found.body.contains("<D:getcontentlength>10</D:getcontentlength>"));
		assertFalse(found.body, found.body.contains("inner.txt"));
		assertTrue(dav("PROPFIND", "davdir", "Depth: 2\r\n", "").body.contains("davdir/sub/inner.txt"));
		// The link is removed before the infinite-depth listing, so that walk stays inside davdir.
		new File("davdir/outside").delete();
		assertTrue(dav("PROPFIND", "davdir", "Depth: infinity\r\n", "").body.contains("davdir/sub/inner.txt"));
		Http self = dav("PROPFIND", "davdir", "Depth: 0\r\n", "");
		assertTrue(self.body, self.body.contains("<D:href>/httpauth/webdav/davdir</D:href>"));
		assertFalse(self.body, self.body.contains("davdir/sub"));

		Http lock = dav("LOCK", "davdir/note.xml", null, "<lockinfo/>");
		assertEquals(200, lock.status());
		// The token is an integer, possibly negative, after opaquelocktoken:.
		assertTrue(lock.body, lock.body.matches("(?s).*opaquelocktoken:-?[0-9]+.*"));

		assertEquals(403, dav("DELETE", "davdir/sub", null, null).status());
		assertEquals(200, dav("DELETE", "davdir/note.xml", null, null).status());
		assertFalse(new File("davdir/note.xml").exists());
		// MKCOL is not in the Allow list and ends in 500.
		assertEquals(500, dav("MKCOL", "davdir/new", null, null).status());
	}
}
