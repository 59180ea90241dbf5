package lib;

/**
 * Loads classes by name, used to probe which vendor APIs the device has.
 */
public final class Class {

    private Class() {
    }

    /** Returns the class with the given fully qualified name. */
    public static java.lang.Class borName(String name) throws ClassNotFoundException {
        return java.lang.Class.forName(name);
    }
}
