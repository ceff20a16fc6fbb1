package app.hook;

/**
 * Callback for events and results.
 */
public interface EventListener {
    /**
     * Implementers receive every logged event; level and showStatus are passed through as given.
     */
    void logEvent(int level, String message, boolean showStatus);

    void reportResult(int code, String message);
}
