package app.hook;

import android.util.Log;

/** Reports how far the wait for a user's Google checkin has come. */
public final class ProxyReporter {
    public void reportProgress(int uid, int attempt, int attempts) {
        Log.println(Log.DEBUG, "AccountManagerService",
                "Google Checkin still pending: uid=" + uid + ", attempt " + attempt + "/" + attempts);
    }
}
