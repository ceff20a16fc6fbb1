package app.hook;

/**
 * Callback with no arguments and no result, usable as a lambda target.
 */
public interface JobHook {
    void run();
}
