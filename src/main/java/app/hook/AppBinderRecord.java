/*
 * Binder that records one app process. Its name, ApplicationInfo and ready condition are fixed at
 * construction. The pid, uid, flags, state, ids and client handles are public mutable fields, and
 * ready is a ConditionVariable that threads can block on.
 */
package app.hook;

import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IInterface;

import java.util.Arrays;

/**
 * A binder for an app's process.
 */
public final class AppBinderRecord extends Binder {
    public final ConditionVariable ready;
    public final String processName;
    public final ApplicationInfo appInfo;
    public int pid;
    public int uid;
    public int flags;
    public int state;
    public int version;
    public int count;
    /** The guest's app id in the space's package registry. */
    public int appId;
    public int launchFlags;
    public BActivityThread client;
    public IInterface clientInterface;

    public AppBinderRecord(ApplicationInfo info, String name) {
        ready = new ConditionVariable();
        appInfo = info;
        processName = name;
    }

    @Override
    public final int hashCode() {
        // The hash is built from mutable fields, so changing pid, uid, flags, state or version
        // while the record sits in a hash-based collection moves it to a different bucket.
        return Arrays.hashCode(new Object[]{processName, pid, uid, flags, state, pid, version});
    }
}
