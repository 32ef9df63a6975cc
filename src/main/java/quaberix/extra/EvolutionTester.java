/*
 * Container with one extra setter, setTest, which ignores its value and prints a fixed line to
 * standard output.
 */
package quaberix.extra;

import quaberix.tree.Container;
import quaberix.tree.GenericContainer;

public class EvolutionTester extends GenericContainer implements Container {

    public EvolutionTester() {
        this("");
    }

    public EvolutionTester(String name) {
        super(name);
    }

    public void setTest(String value) {
        System.out.println("12");
    }
}
