package app.hook;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Process;

import base.jy.space.JYBoxCore;

/**
 * Makes a guest context's AttributionSource (Android 12+) name the host package and this
 * process's uid, which is who the guest really runs as, so the system's package/uid checks
 * on its calls do not fail with a uid mismatch.
 */
public final class AttributionSourceHelper {
    private AttributionSourceHelper() {
    }

    /** For a service's package context before the service is attached. */
    public static void install(Context context) {
        prepareContext(context);
    }

    public static void prepareContext(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        Context base = context;
        while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = base.getClass();
            Object source = helper.field("mAttributionSource").get(base);
            if (source == null) {
                return;
            }
            ReflectHelper sourceHelper = new ReflectHelper();
            sourceHelper.targetClass = Class.forName("android.content.AttributionSource");
            AttributionSourceWrapper state = new AttributionSourceWrapper(sourceHelper.field("mAttributionSourceState").get(source));
            state.setPackageName(JYBoxCore.instance.hostPackageName);
            state.setUid(Process.myUid());
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }
}
