package app.hook;

/**
 * Adds no behaviour of its own beyond PendingIntentProxy.
 */
public final class NoOpHook2 extends PendingIntentProxy {
    public NoOpHook2() {
    }
}
