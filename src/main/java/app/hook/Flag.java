package app.hook;

/**
 * Holds a single boolean value.
 */
public final class Flag {

    /**
     * Set once in the constructor and never changed.
     */
    public final boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
