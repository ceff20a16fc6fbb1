/*
 * Forwards a call and substitutes a single NetworkInfo from NetworkInfoFactory when the result is
 * null or the call throws. A non-null result passes through unchanged. Unlike the array variant, a
 * substitute that cannot be built leaves the caller with null.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class NetworkInfoFallbackHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Intercepting getNetworkInfo with String parameter (7) for internet access");
        // Stays null; it is the value returned whenever the substitute cannot be built.
        Object fallback = null;
        try {
            Object result = method.invoke(proxy, args);
            // Only null triggers the substitute; any real NetworkInfo from the call is kept.
            if(result != null) {
                return result;
            }

            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Creating fallback NetworkInfo for String parameter (7)");

            try {
                return NetworkInfoFactory.createNetworkInfo();
            }
            catch(Exception e) {
                Log.println(Log.ERROR, "IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String (7): " + e.getMessage());
            }

            return fallback;
        }
        catch(Exception e) {
            // Any failure of the forwarded call, including an exception thrown inside the target,
            // takes the same substitute path.
            LogUtil.logException(e, new StringBuilder("Error in getNetworkInfo with String (7), creating fallback: "), 5,
                    "IConnectivityManagerProxy");
            try {
                return NetworkInfoFactory.createNetworkInfo();
            }
            catch(Exception exception) {
                LogUtil.logException(exception, new StringBuilder("Failed to create fallback NetworkInfo for String (7): "), 6,
                        "IConnectivityManagerProxy");
                return fallback;
            }
        }
    }
}
