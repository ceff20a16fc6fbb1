/*
 * Replaces an intercepted call with a no-op that logs a debug line and returns null. The real
 * method is never called, so no caller UID check runs.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class EnforceCallingUidHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        try {
            Log.println(Log.DEBUG, "IAttributionSourceProxy", "Intercepting enforceCallingUid to prevent UID mismatch crashes");
            return null;
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("Error in enforceCallingUid hook: "), 5, "IAttributionSourceProxy");
            return null;
        }
    }
}
