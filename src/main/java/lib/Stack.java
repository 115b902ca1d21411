package lib;

import java.util.Vector;

/**
 * Base of the class registry: holds the list of registered class ids, and re-initialises or
 * clears the statics of the class with a given id.
 */
public abstract class Stack {
    protected Vector ids;

    public Stack(Vector ids) {
        this.ids = ids;
    }

    public abstract void cinitclones(int clazz);

    public abstract void clears(int clazz);
}
