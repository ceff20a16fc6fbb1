package app.hook;

import android.util.Log;

public abstract class LogHelper {
    public static void logPrinter(String prefix, int priority, String message, String tag) {
        // No separator is added: prefix "A: " and message "x" log "A: x".
        String joined = new StringBuilder(prefix).append(message).toString();
        Log.println(priority, tag, joined);
    }
}
