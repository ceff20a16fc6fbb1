package app.hook;

import android.content.Intent;

/** A broadcast meant for a guest of the space: the guest's intent and its space user. */
public final class ProxyBroadcastRecord {
    public final Intent intent;
    public final int userId;

    public ProxyBroadcastRecord(Intent intent, int userId) {
        this.intent = intent;
        this.userId = userId;
    }
}
