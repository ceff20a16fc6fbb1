package app.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.ApplicationInfo;
import android.content.res.CompatibilityInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.jy.space.JYBoxCore;

/**
 * Who this process is inside the space: the guest package and process it was bound to (by the
 * slot's ProcessInitProvider), its space user, its virtual uid and its proxy slot index. Until a
 * guest is bound the answers are the host's own (user 0, the host package and process). It is also
 * the process's client binder, handed to the engine when the slot is bound.
 */
public final class ProcessInfo extends Binder {
    public static final Object LOCK = new Object();
    private static final ProcessInfo CURRENT = new ProcessInfo();

    /** The guest's Application once it is made (null in the host process). */
    public Application application;
    /** Content providers installed for the guest in this process. */
    public final List<Object> providers = new ArrayList<>();
    public String packageName;
    public String processName;
    public int userId;
    public int bUid = -1;
    public int proxyIndex = -1;
    /** The client config this process was bound with (ProcessInitProvider); null until then. */
    public ParcelData config;
    /** The guest application made in this process (bindApplication); null until then. */
    public BoundApplication bound;
    private final Map<IBinder, Activity> activities = new HashMap<>();

    private ProcessInfo() {
    }

    public static ProcessInfo current() {
        return CURRENT;
    }

    public static ProcessInfo getCurrent() {
        return CURRENT;
    }

    public static ProcessInfo getInstance() {
        return CURRENT;
    }

    /** Binds this process to a guest (slot index, package, process, user, virtual uid). */
    public static void bind(int proxyIndex, String packageName, String processName, int userId, int bUid) {
        synchronized (LOCK) {
            CURRENT.proxyIndex = proxyIndex;
            CURRENT.packageName = packageName;
            CURRENT.processName = processName;
            CURRENT.userId = userId;
            CURRENT.bUid = bUid;
        }
    }

    public static boolean isBound() {
        return CURRENT.packageName != null || CURRENT.config != null;
    }

    public static int getUserId() {
        ParcelData bound = CURRENT.config;
        return CURRENT.packageName == null && bound != null ? bound.userId : CURRENT.userId;
    }

    public static int currentUserId() {
        return getUserId();
    }

    public static int getCurrentUserId() {
        return getUserId();
    }

    public static int getCallingUserId() {
        return getUserId();
    }

    public static String getAppPackageName() {
        String pkg = CURRENT.packageName;
        if (pkg != null) {
            return pkg;
        }
        ParcelData bound = CURRENT.config;
        if (bound != null && bound.packageName != null) {
            return bound.packageName;
        }
        return JYBoxCore.instance.hostPackageName;
    }

    public static String getPackageName() {
        return getAppPackageName();
    }

    public static String getCallerPackage() {
        return getAppPackageName();
    }

    public static String getProcessName() {
        String name = CURRENT.processName;
        ParcelData bound = CURRENT.config;
        if (name == null && bound != null) {
            name = bound.processName;
        }
        return name != null ? name : JYBoxCore.instance.getProcessName();
    }

    /** The guest's virtual uid; the host uid while no guest is bound. */
    public static int getBUid() {
        if (CURRENT.bUid >= 0) {
            return CURRENT.bUid;
        }
        ParcelData bound = CURRENT.config;
        return bound != null ? bound.virtualUid : Process.myUid();
    }

    public static int getUid() {
        return getBUid();
    }

    public static int getCallerUid() {
        return getBUid();
    }

    public static int getHostUid() {
        return Process.myUid();
    }

    public static int getAppPid() {
        return CURRENT.proxyIndex;
    }

    public static int getProxyIndex() {
        return CURRENT.proxyIndex;
    }

    public static void putActivity(IBinder token, Activity activity) {
        synchronized (LOCK) {
            CURRENT.activities.put(token, activity);
        }
    }

    public static Activity getActivityForToken(IBinder token) {
        synchronized (LOCK) {
            return CURRENT.activities.get(token);
        }
    }

    public static boolean isHostPackage(String packageName) {
        return packageName != null && packageName.equals(JYBoxCore.instance.hostPackageName);
    }

    /** For log lines: the value's text, or "null". */
    public static String describe(Object value) {
        return String.valueOf(value);
    }

    /**
     * Makes the guest package's LoadedApk (from the space's ApplicationInfo) and its Application in
     * this process and keeps them as the bound application. A package the space does not hold, or
     * a failure, leaves the process unbound (logged).
     */
    public void bindApplication(String packageName, String processName) {
        ApplicationInfo info = VirtualPackageManager.INSTANCE.getApplicationInfo(packageName, 0, getUserId());
        if (info == null) {
            Log.println(Log.WARN, "BActivityThread", "bindApplication: package not in the space: " + packageName);
            return;
        }
        try {
            Object thread = ActivityThreadHelper.currentActivityThread();
            Object loadedApk = new ReflectHelper(thread.getClass()).method("getPackageInfoNoCheck",
                    new Class[]{ApplicationInfo.class, CompatibilityInfo.class})
                    .call(thread, info, CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO);
            Application app = (Application) new ReflectHelper(loadedApk.getClass()).method("makeApplication",
                    new Class[]{boolean.class, Instrumentation.class}).call(loadedApk, false, null);
            synchronized (LOCK) {
                bound = new BoundApplication(info, processName, loadedApk);
                application = app;
            }
            app.onCreate();
        } catch (Throwable t) {
            synchronized (LOCK) {
                bound = null;
                application = null;
            }
            LogUtil.warn("BActivityThread", "bindApplication failed: " + packageName + "/" + processName, t);
        }
    }
}
