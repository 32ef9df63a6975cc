/*
 * A Container that takes speech, emotes and announcements attributed to a given Container.
 */
package quaberix.extra;

import quaberix.tree.Container;

public interface Room extends Container {
	public void say(Container speaker, String message);
	public void emote(Container actor, String message);
	public void announce(Container sender, String message);
}
