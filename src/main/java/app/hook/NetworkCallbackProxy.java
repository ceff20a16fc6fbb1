package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

// registerDefaultNetworkCallback hook: patches the arguments and swallows registration failures
public final class NetworkCallbackProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object thisObj, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Intercepting registerDefaultNetworkCallback for internet access");
        HostPackageArgRewriter.replaceHostPackageArg(args);
        // Any failure, including one thrown by the target, is logged and reported as 0 instead of
        // reaching the app.
        try {
            Object result = method.invoke(thisObj, args);
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Default network callback registration successful");
            return result;
        } catch (Exception e) {
            Log.println(Log.WARN, "IConnectivityManagerProxy", "Default network callback registration failed: " + e.getMessage());
            return 0;
        }
    }
}
