/*
 * Checked exception that carries the driver name make could not build; toString reports that name.
 */
package quaberix.drivers;

public class DriverNotFoundException extends Exception {

    String name;

    public DriverNotFoundException(String cls) {
        name = cls;
    }

    @Override
    public String toString() {
        return "Could not find class " + name;
    }
}
