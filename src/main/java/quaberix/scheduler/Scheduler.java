/*
 * Marker interface with no members, tagging a Container as a scheduler.
 */
package quaberix.scheduler;

import quaberix.tree.Container;

public interface Scheduler extends Container {
}
