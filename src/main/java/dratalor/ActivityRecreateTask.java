package dratalor;

import android.app.Activity;

/** Recreates an activity when run (posted, so it runs after the current lifecycle callback). */
public final class ActivityRecreateTask implements Runnable {
    private final Activity activity;

    public ActivityRecreateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
