package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Arguments are sanitized before calling through. A failed unregister is logged and returns 0
 * instead of throwing.
 */
public final class UnregisterNetworkCallbackHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IConnectivityManagerProxy",
                "Intercepting unregisterNetworkCallback for internet access");
        HostPackageArgRewriter.replaceHostPackageArg(args);
        try {
            Object result = method.invoke(proxy, args);
            Log.println(Log.DEBUG, "IConnectivityManagerProxy",
                    "Network callback unregistration successful");
            return result;
        } catch (Exception e) {
            Log.println(Log.WARN, "IConnectivityManagerProxy",
                    "Network callback unregistration failed: " + e.getMessage());
            return 0;
        }
    }
}
