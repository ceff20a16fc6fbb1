package app.hook;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The Google sign-in settings of a guest (packages and activities), each with its default, and the
 * guest whose sign-in activity is open in this process: trackActivity holds its record when that
 * activity is created, the instrumentation claims it when the activity ends.
 */
public final class SignInPrefsTracker {
    /** The record of the sign-in activity created last and not yet ended; guarded by this class's lock. */
    public static CallerRecord pendingCaller;

    private SignInPrefsTracker() {
    }

    /** The configured value, trimmed; the default when none is configured. */
    public static String valueOrDefault(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? defaultValue : trimmed;
    }

    /** The activity's own ActivityInfo (Activity.mActivityInfo); null when it can't be read. */
    public static ActivityInfo getActivityInfo(Activity activity) {
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = Activity.class;
            return (ActivityInfo) helper.field("mActivityInfo").get(activity);
        } catch (Throwable th) {
            return null;
        }
    }

    /** The guest package this process runs for: the caller a sign-in in this process is made for. */
    public static String getCallerKey() {
        return ProcessInfo.getAppPackageName();
    }

    /**
     * The Google sign-in record of the package key, from the "gameCompatibility" part of the space's
     * game compatibility file (the one that holds the patch profiles); null when none applies.
     */
    public static CallerRecord findCaller(String key) {
        if (key == null) {
            return null;
        }
        File file = GamePatchProfileStore.getInstance().profileFile;
        if (!file.isFile()) {
            return null;
        }
        try {
            return GameCompatLookup.findCompatEntry(new String(FileUtils.readBytes(file), StandardCharsets.UTF_8), key);
        } catch (Throwable th) {
            return null;
        }
    }

    /** Holds this process's caller record when the activity is the sign-in activity it names. */
    public static void trackActivity(Activity activity) {
        ActivityInfo info = getActivityInfo(activity);
        if (info == null) {
            return;
        }
        CallerRecord caller = findCaller(getCallerKey());
        if (caller != null && caller.gmsPackageName.equals(info.packageName) && caller.signInActivity.equals(info.name)) {
            synchronized (SignInPrefsTracker.class) {
                pendingCaller = caller;
            }
        }
    }
}
