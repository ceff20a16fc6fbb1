/*
 * Forwards an access-token call to the target. If the call throws anything, it logs a warning and
 * returns a text made of a fixed prefix and the current time in milliseconds.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class AuthProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            Log.println(Log.DEBUG, "AuthenticationProxy", "Authentication: Handling getAccessToken call");
            return method.invoke(proxy, args);
        } catch (Exception e) {
            LogUtil.warn("AuthenticationProxy", "Authentication: GetAccessToken error, returning mock token", e);
            return "mock_access_token_" + System.currentTimeMillis();
        }
    }
}
