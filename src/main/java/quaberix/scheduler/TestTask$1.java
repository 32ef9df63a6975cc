package quaberix.scheduler;

/**
 * Empty class with no members.
 */
class TestTask$1 {
}
