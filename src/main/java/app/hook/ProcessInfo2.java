package app.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.jy.space.JYBoxCore;

/**
 * Who this process is inside the space: the guest package and process it was bound to (by the
 * slot's ProcessInitProvider), its space user, its virtual uid and its proxy slot index. Until a
 * guest is bound the answers are the host's own (user 0, the host package and process).
 */
public final class ProcessInfo2 {
    public static final Object LOCK = new Object();
    private static final ProcessInfo2 CURRENT = new ProcessInfo2();

    /** The guest's Application once it is made (null in the host process). */
    public Application application;
    /** Content providers installed for the guest in this process. */
    public final List<Object> providers = new ArrayList<>();
    public String packageName;
    public String processName;
    public int userId;
    public int bUid = -1;
    public int proxyIndex = -1;
    private final Map<IBinder, Activity> activities = new HashMap<>();

    private ProcessInfo2() {
    }

    public static ProcessInfo2 current() {
        return CURRENT;
    }

    public static ProcessInfo2 getCurrent() {
        return CURRENT;
    }

    public static ProcessInfo2 getInstance() {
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
        return CURRENT.packageName != null;
    }

    public static int getUserId() {
        return CURRENT.userId;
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
        return name != null ? name : JYBoxCore.instance.getProcessName();
    }

    /** The guest's virtual uid; the host uid while no guest is bound. */
    public static int getBUid() {
        return CURRENT.bUid >= 0 ? CURRENT.bUid : Process.myUid();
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

    public static int getCallingUid() {
        return Binder.getCallingUid();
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
}
