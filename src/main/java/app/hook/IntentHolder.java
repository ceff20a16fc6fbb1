package app.hook;

import android.content.Intent;

/** The intent a client binder was bound with. */
public final class IntentHolder {
    public Intent intent;
}
