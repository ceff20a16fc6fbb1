/*
 * Forwards a getNetworkInfo call to the target and substitutes a NetworkInfo from
 * NetworkInfoFactory when the target returns null or throws. If building the substitute also
 * fails, the failure is logged and null is returned, so no Exception leaves this handler.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class NetworkInfoHandler extends ProxyHandler {
    public NetworkInfoHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        Object fallback;
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Intercepting getNetworkInfo with String parameter (17) for internet access");
        try {
            Object result = method.invoke(target, args);
            if (result != null) {
                return result;
            }
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Creating fallback NetworkInfo for String parameter (17)");
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e) {
                Log.println(Log.ERROR, "IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String (17): " + e.getMessage());
                return null;
            }
        } catch (Exception e) {
            // Priorities 5 and 6 are Log.WARN and Log.ERROR.
            LogUtil.logException(e, new StringBuilder("Error in getNetworkInfo with String (17), creating fallback: "), 5, "IConnectivityManagerProxy");
            // fallback stays null, so a failed rebuild returns null.
            fallback = null;
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e1) {
                LogUtil.logException(e1, new StringBuilder("Failed to create fallback NetworkInfo for String (17): "), 6, "IConnectivityManagerProxy");
                return fallback;
            }
        }
    }
}
