/*
 * Wraps the "app_search" system service. The constructor starts from the currently registered
 * service, setProxy registers this proxy and has SystemServiceLookup.replaceManagerField update
 * AppSearchManager's mService field with the given object, and createTarget builds the interface
 * through the IAppSearchManager stub. Each call has its package arguments replaced before being
 * forwarded; an AttributionSource uid mismatch anywhere in the failure's cause chain is logged and
 * turned into a default return value.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppSearchManagerProxy extends ServiceHook {

    public AppSearchManagerProxy() {
        super(SystemServiceLookup.getService("app_search"));
    }

    @Override
    public final void setProxy(Object original) {
        registerService("app_search");
        SystemServiceLookup.replaceManagerField(
                "android.app.appsearch.AppSearchManager",
                "app_search",
                new String[]{"mService"},
                original);
        Log.w("AppSearchManagerProxy", "Installed app_search attribution proxy");
    }

    @Override
    public final Object createTarget() {
        return SystemServiceLookup.asInterface(
                "app_search",
                "android.app.appsearch.aidl.IAppSearchManager$Stub");
    }

    @Override
    public final boolean isReplaced() {
        // Reports replaced when the lookup no longer returns this object; any failure during the
        // lookup counts as not replaced.
        try {
            return SystemServiceLookup.getService("app_search") != this;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ArgUtils.replacePackageArgs(args);
        try {
            return super.invoke(proxy, method, args);
        } catch (Throwable throwable) {
            // Walks the cause chain so a mismatch wrapped in another exception is still
            // recognised; when no cause matches, the original throwable is rethrown unchanged.
            Throwable current = throwable;
            while (current != null) {
                String message = current.getMessage();
                if (message != null
                        && message.contains("Calling uid")
                        && message.contains("doesn't match source uid")) {
                    LogUtil.warn(
                            "AppSearchManagerProxy",
                            "Suppressed app_search AttributionSource uid mismatch in "
                                    + method.getName(),
                            throwable);
                    return PrimitiveDefaults.getPrimitiveDefault(method.getReturnType());
                }
                current = current.getCause();
            }
            throw throwable;
        }
    }
}
