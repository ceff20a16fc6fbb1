package dratalor;

import android.app.Activity;
import android.os.IBinder;

import app.hook.ProcessInfo2;
import app.hook.ReflectHelper;

/**
 * Makes a guest activity known to the engine before its onCreate: the process's record keeps it
 * under its token (Activity.mToken), where the activity-manager handlers look activities up.
 */
public final class ActivityPatcher {
    private ActivityPatcher() {
    }

    public static void patch(Activity activity) {
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = Activity.class;
            IBinder token = (IBinder) helper.field("mToken").get(activity);
            if (token != null) {
                ProcessInfo2.putActivity(token, activity);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
