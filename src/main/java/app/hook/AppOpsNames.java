package app.hook;

import android.app.AppOpsManager;
import android.app.SyncNotedAppOp;

/**
 * App-op names and the answers the space gives for app-op calls it does not forward.
 */
public final class AppOpsNames {
    /** resolveResult's answer when it has no value for the return type (the hook then answers null). */
    public static final Object UNRESOLVED = new Object();

    private AppOpsNames() {
    }

    /** The op's name (e.g. "android:coarse_location"), or null for a code the platform does not know. */
    public static String getOpName(int code) {
        try {
            return AppOpsManager.opToName(code);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Ops guarded by a permission are the ones worth a log line. */
    public static boolean isTracked(String op) {
        try {
            return AppOpsManager.opToPermission(op) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The answer of an app-op call that is allowed without asking the host: MODE_ALLOWED for an int
     * mode, an allowed SyncNotedAppOp for the op code in args[0], the primitive default otherwise.
     */
    public static Object resolveResult(Class<?> returnType, Object[] args) {
        if (returnType == int.class || returnType == Integer.class) {
            return AppOpsManager.MODE_ALLOWED;
        }
        if (returnType == SyncNotedAppOp.class) {
            int code = args != null && args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : 0;
            return new SyncNotedAppOp(AppOpsManager.MODE_ALLOWED, code, null, ProcessInfo.getPackageName());
        }
        if (returnType.isPrimitive()) {
            return PrimitiveDefaults.getPrimitiveDefault(returnType);
        }
        return UNRESOLVED;
    }
}
