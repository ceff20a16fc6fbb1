/*
 * Forwards an intercepted call and tries to always hand back a NetworkInfo. A non-null result
 * passes straight through. A null result, or any exception from the forwarded call, is replaced by
 * a freshly built NetworkInfo. The handler returns null only if building that substitute also
 * fails.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class ConnectivityManagerProxy extends ProxyHandler {
    
    private static final String TAG = "IConnectivityManagerProxy";
    
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, TAG, "Intercepting getNetworkInfo with String parameter (6) for internet access");
        try {
            // Exceptions here, including an InvocationTargetException wrapping the target's own
            // failure, fall into the outer catch and take the same fallback path.
            Object result = method.invoke(proxy, args);
            if (result != null) {
                return result;
            }
            
            // The real service gave nothing back, so hand out a substitute NetworkInfo
            Log.println(Log.DEBUG, TAG, "Creating fallback NetworkInfo for String parameter (6)");
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception e) {
                Log.println(Log.ERROR, TAG, "Failed to create fallback NetworkInfo for String (6): " + e.getMessage());
                return null;
            }
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("Error in getNetworkInfo with String (6), creating fallback: "), Log.WARN, TAG);
            try {
                return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception ex) {
                LogUtil.logException(ex, new StringBuilder("Failed to create fallback NetworkInfo for String (6): "), Log.ERROR, TAG);
                return null;
            }
        }
    }
}
