package quaberix.scheduler;

/**
 * Empty class with no members.
 */
class DumpDatabaseTask$1 {
}
