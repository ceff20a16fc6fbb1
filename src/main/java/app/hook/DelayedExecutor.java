package app.hook;

/**
 * Schedules a Runnable to run after a delay.
 */
public interface DelayedExecutor {
    /**
     * delayMillis is in milliseconds; thread choice and cancellation are left to implementations.
     */
    void postDelayed(Runnable runnable, long delayMillis);
}
