/*
 * Forwards an intercepted getNetworkInfo call that takes a String to the wrapped object, and
 * substitutes a NetworkInfo built by NetworkInfoFactory whenever that call yields null or throws.
 * If the factory fails, the failure is logged and the result becomes null, so the factory's
 * exceptions never reach the caller.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class NetworkInfoHook4 extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        Object fallbackInfo;
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Intercepting getNetworkInfo with String parameter for internet access");
        try {
            Object result = method.invoke(who, args);
            // A non-null answer from the real service always wins; the fallback is built only for
            // a null result.
            if (result != null) {
                return result;
            }
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Creating fallback NetworkInfo for String parameter");
            try {
                fallbackInfo = NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e) {
                Log.println(Log.ERROR, "IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String: " + e.getMessage());
                fallbackInfo = null;
            }
            return fallbackInfo;
        } catch (Exception e2) {
            // This catch is reached by errors from the forwarded call itself, such as
            // InvocationTargetException, because factory failures on the null path are already
            // caught above; the same factory fallback is then tried once more.
            LogUtil.logException(e2, new StringBuilder("Error in getNetworkInfo with String, creating fallback: "), 5,
                    "IConnectivityManagerProxy");
            Object fallbackInfo2 = null;
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e3) {
                LogUtil.logException(e3, new StringBuilder("Failed to create fallback NetworkInfo for String: "), 6,
                        "IConnectivityManagerProxy");
                return fallbackInfo2;
            }
        }
    }
}
