package app.hook;

import android.content.ComponentName;

/** The status of a guest service in the space: its component, bindings and start count. */
public final class ReceiverInfoData {
    public ComponentName component;
    public int bindingCount;
    public int startId;
}
