package app.hook;

import android.os.IInterface;

/**
 * The system activity manager's binder interface (IActivityManager) as the framework holds it:
 * ActivityManager.getService() on Android 8 and later, ActivityManagerNative.getDefault() before.
 * Services are attached with it and activities' orientation requests go to it.
 */
public final class ActivityManagerAccess {
    private ActivityManagerAccess() {
    }

    public static IInterface getActivityManagerService() {
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = Class.forName("android.app.ActivityManager");
            return (IInterface) helper.method("getService", new Class[0]).call(null);
        } catch (Throwable newApiMissing) {
            try {
                ReflectHelper helper = new ReflectHelper();
                helper.targetClass = Class.forName("android.app.ActivityManagerNative");
                return (IInterface) helper.method("getDefault", new Class[0]).call(null);
            } catch (Throwable th) {
                return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        }
    }
}
