/*
 * Calls the real method and returns its result when that is non-null. A null result, or any
 * exception from the call, leads to a NetworkInfo built by NetworkInfoFactory instead. If building
 * that also fails, the caller gets null. Each path is logged under the connectivity proxy tag.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class NetworkInfoFallbackProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        Log.d("IConnectivityManagerProxy", "Intercepting getNetworkInfo with String parameter (18) for internet access");
        Object fallback = null;
        try {
            Object invoke = method.invoke(who, args);
            if (invoke != null) {
                return invoke;
            }
            Log.d("IConnectivityManagerProxy", "Creating fallback NetworkInfo for String parameter (18)");
            // This inner try keeps factory errors away from the outer catch, so the outer handler
            // deals with failures of the real call.
            try {
                fallback = NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e) {
                Log.e("IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String (18): " + e.getMessage());
            }
            return fallback;
        } catch (Exception e2) {
            LogUtil.logException(e2, new StringBuilder("Error in getNetworkInfo with String (18), creating fallback: "), 5, "IConnectivityManagerProxy");
            try {
                fallback = NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e3) {
                LogUtil.logException(e3, new StringBuilder("Failed to create fallback NetworkInfo for String (18): "), 6, "IConnectivityManagerProxy");
            }
            return fallback;
        }
    }
}
