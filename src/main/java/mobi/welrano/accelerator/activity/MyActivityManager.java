/*
 * Keeps a process-wide record of one Activity that callers set and read. It holds the activity
 * only through a weak reference, so the record never keeps a finished activity in memory. The
 * single instance is created lazily with double-checked locking on a volatile field, using the
 * Updater class as the lock. Reads and writes of the reference share a separate private lock.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

import mobi.welrano.accelerator.model.core.Updater;

public class MyActivityManager {

    private static volatile MyActivityManager sInstance;

    private WeakReference<Activity> sCurrentActivityWeakRef;
    private final Object activityUpdateLock = new Object();

    public static MyActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (Updater.class) {
                if (sInstance == null) {
                    sInstance = new MyActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null both when nothing has been set and when the recorded activity has been
     * garbage-collected.
     */
    public Activity getCurrentActivity() {
        synchronized (activityUpdateLock) {
            Activity currentActivity = null;
            if (sCurrentActivityWeakRef != null) {
                currentActivity = sCurrentActivityWeakRef.get();
            }
            return currentActivity;
        }
    }

    public void setCurrentActivity(Activity activity) {
        synchronized (activityUpdateLock) {
            sCurrentActivityWeakRef = new WeakReference<>(activity);
        }
    }
}
