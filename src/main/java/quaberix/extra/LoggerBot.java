/*
 * A bot user that writes each notification as a line to log.txt, flushing immediately, and ignores
 * whispers; opening the file in the constructor truncates any earlier log.
 */
package quaberix.extra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import quaberix.tree.Container;
import quaberix.user.IUser;
import quaberix.user.User;

public class LoggerBot extends User implements IUser {
	public LoggerBot(String name) {
		super(name);
		try {
			file = new File("log.txt");
			writer = new PrintWriter(new FileOutputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void whisper(Container user, String args) {
		return;
	}
	public void notify(String args) {
		writer.println(args);
		writer.flush();
	}
	
	File file;
	PrintWriter writer;
}
