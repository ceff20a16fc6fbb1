package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls through and returns a fallback NetworkInfo when the result is null or the call throws. If
 * the fallback also fails, null is returned, so no exception ever reaches the caller.
 */
public final class GetNetworkInfoHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IConnectivityManagerProxy",
                "Intercepting getNetworkInfo with String parameter (14) for internet access");
        try {
            Object result = method.invoke(proxy, args);
            // A null result is replaced instead of passed on.
            if (result == null) {
                Log.println(Log.DEBUG, "IConnectivityManagerProxy",
                        "Creating fallback NetworkInfo for String parameter (14)");
                try {
                    return NetworkInfoFactory.createNetworkInfo();
                } catch (Exception e) {
                    Log.println(Log.ERROR, "IConnectivityManagerProxy",
                            "Failed to create fallback NetworkInfo for String (14): " + e.getMessage());
                    return null;
                }
            }
            return result;
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("Error in getNetworkInfo with String (14), creating fallback: "),
                    Log.WARN, "IConnectivityManagerProxy");
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception fallbackException) {
                LogUtil.logException(fallbackException,
                        new StringBuilder("Failed to create fallback NetworkInfo for String (14): "), Log.ERROR,
                        "IConnectivityManagerProxy");
                return null;
            }
        }
    }
}
