/*
 * Reads the running app processes through the platform ActivityManager, taken from the JYBoxCore
 * context, and wraps the outcome in a ConfigEntry of reason, process list and success flag. A
 * missing context, a missing service, a null list or any thrown error each yield an empty list,
 * false and a reason string. Success yields an empty reason.
 */
package app.hook;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.util.Collections;
import java.util.List;

public final class ProcessScanner {
    public final ConfigEntry scanRunningProcesses() {
        try {
            Context context = JYBoxCore.context;
            if (context == null) {
                return new ConfigEntry("runtime context is null", Collections.emptyList(), false);
            }
            // "activity" is the value of Context.ACTIVITY_SERVICE.
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                return new ConfigEntry("ActivityManager service is null", Collections.emptyList(), false);
            }
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses == null) {
                return new ConfigEntry("running process list is null", Collections.emptyList(), false);
            }
            return new ConfigEntry("", runningProcesses, true);
        } catch (Throwable th) {
            String message = th.getMessage();
            // Example: an IllegalStateException with message "x" gives "IllegalStateException: x";
            // with a null message, only the class name is kept.
            String reason = th.getClass().getSimpleName() + (message != null ? ": " + message : "");
            Log.println(Log.WARN, "BProcessManager", "Unable to scan proxy processes: " + reason);
            return new ConfigEntry(reason, Collections.emptyList(), false);
        }
    }
}
