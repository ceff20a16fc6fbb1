package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Proxy handler that reports network validation as enabled for sandboxed applications.
 */
public final class NetworkValidationProxy extends ProxyHandler {
    /**
     * Every call answers true without reaching the real service, so the result never depends on
     * the host's validation state.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Network validation enabled for sandboxed app");
        return Boolean.TRUE;
    }
}
