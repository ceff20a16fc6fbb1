package app.hook;

import android.content.Intent;

/**
 * Holds a request code together with the Intent delivered for it.
 */
public final class ActivityResult {
    public final int requestCode;
    public final Intent data;

    public ActivityResult(int requestCode, Intent data) {
        this.requestCode = requestCode;
        this.data = data;
    }
}
