/*
 * Forwards a call and, when it returns null or throws, returns a NetworkInfo array from
 * NetworkInfoFactory instead. A non-null result from the forwarded call is returned unchanged.
 */
package app.hook;

import android.net.NetworkInfo;
import android.util.Log;

import java.lang.reflect.Method;

public final class ConnectivityFallbackHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            Object result = method.invoke(proxy, args);
            // Only a null result triggers the fallback; an empty array returned by the call passes
            // through as is.
            if (result != null) {
                return result;
            }
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Creating fallback NetworkInfo array for getAllNetworkInfo");
            try {
                return NetworkInfoFactory.createNetworkInfoArray();
            } catch (Exception e) {
                Log.println(Log.ERROR, "IConnectivityManagerProxy",
                        "Failed to create fallback NetworkInfo array: " + e.getMessage());
                // If the fallback cannot be built, a zero-length array is returned rather than
                // null.
                return new NetworkInfo[0];
            }
        } catch (Exception e) {
            // Reached when the forwarded call throws, including an InvocationTargetException
            // wrapping a failure inside the target; the same fallback then applies.
            LogUtil.logException(e, new StringBuilder("Error in getAllNetworkInfo, creating fallback: "), 5,
                    "IConnectivityManagerProxy");
            try {
                return NetworkInfoFactory.createNetworkInfoArray();
            } catch (Exception exception) {
                LogUtil.logException(exception, 
                        new StringBuilder("Failed to create fallback NetworkInfo array: "), 6,
                        "IConnectivityManagerProxy");
                return new NetworkInfo[0];
            }
        }
    }
}
