/*
 * Forwards an intercepted getNetworkInfo call and tries to always hand back a value. Either a null
 * result or a thrown exception leads to a NetworkInfo built by NetworkInfoFactory, and only a
 * failing fallback gives null.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class NetworkInfoHook2 extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        // Stays null unless the fallback in the exception path succeeds.
        Object fallback = null;
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Intercepting getNetworkInfo with String parameter (11) for internet access");
        try {
            Object invoke = method.invoke(who, args);
            // A non-null real result is returned as is; only null triggers the fallback.
            if (invoke != null) {
                return invoke;
            }
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Creating fallback NetworkInfo for String parameter (11)");
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e2) {
                Log.println(Log.ERROR, "IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String (11): " + e2.getMessage());
                return null;
            }
        } catch (Exception e) {
            // After an exception the fallback is still tried. If it also throws, both errors are
            // logged and null is returned.
            LogUtil.logException(e, new StringBuilder("Error in getNetworkInfo with String (11), creating fallback: "), 5, "IConnectivityManagerProxy");
            try {
                fallback = NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e2) {
                LogUtil.logException(e2, new StringBuilder("Failed to create fallback NetworkInfo for String (11): "), 6, "IConnectivityManagerProxy");
            }
            return fallback;
        }
    }
}
