package lib;

import java.util.Vector;

/**
 * Base of the class registries. The vector holds the registration indices (Integer) in the order
 * the classes were loaded; a subclass maps each index to the class's static init and reset.
 */
public abstract class Stack {

    protected final Vector registered;

    protected Stack(Vector registered) {
        this.registered = registered;
    }

    /** Runs the static initialisation of the class registered under index i. */
    public abstract void cinitclones(int i);

    /** Resets the static state of the class registered under index i. */
    public abstract void clears(int i);
}
