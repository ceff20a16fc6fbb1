/*
 * Wraps an intercepted network-callback registration: it logs, rewrites host package arguments
 * through HostPackageArgRewriter, then forwards the call to the real method.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class NetworkCallbackHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Intercepting registerNetworkCallback with NetworkRequest for internet access");
        // This must run before invoke, because it edits the same args array that is forwarded.
        HostPackageArgRewriter.replaceHostPackageArg(args);
        try {
            Object invoke = method.invoke(who, args);
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Network callback registration with request successful");
            return invoke;
        } catch (Exception e) {
            Log.println(Log.WARN, "IConnectivityManagerProxy", "Network callback registration with request failed: " + e.getMessage());
            // On failure a warning is logged and the Integer 0 is returned instead of rethrowing.
            return 0;
        }
    }
}
