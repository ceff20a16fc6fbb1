package dratalor;

import android.app.Activity;
import android.app.Application;

import app.hook.ProcessInfo;
import app.hook.ReflectHelper;

/**
 * Fixes a guest activity before its onCreate: the framework gave it the Application of the package
 * that hosts the process; the activity is pointed at the guest's own Application (Activity.mApplication)
 * once the process has one.
 */
public final class ActivityPatcher {
    private ActivityPatcher() {
    }

    public static void patch(Activity activity) {
        Application application = ProcessInfo.getCurrent().application;
        if (application == null || activity.getApplication() == application) {
            return;
        }
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = Activity.class;
            helper.field("mApplication").set(activity, application);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
