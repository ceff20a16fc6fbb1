package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Passes the call through; on failure logs and returns null.
 */
public final class AuthenticationProxy extends ProxyHandler {
    /**
     * Any checked or runtime exception from the forwarded call is logged and turned into a null
     * result instead of reaching the caller.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Handle logout call
        try {
            Log.println(Log.DEBUG, "AuthenticationProxy", "Authentication: Handling logout call");
            return method.invoke(proxy, args);
        } catch (Exception e) {
            LogUtil.warn("AuthenticationProxy", "Authentication: Logout error, returning success", e);
            return null;
        }
    }
}
