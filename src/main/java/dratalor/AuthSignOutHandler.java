/*
 * A proxy handler that logs the call and forwards it unchanged to the target. If the reflective
 * call throws anything, it logs a warning with the exception and returns null instead of passing
 * the error to the caller.
 */
package dratalor;

import app.hook.*;
import android.util.Log;

import java.lang.reflect.Method;

public final class AuthSignOutHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        try {
            Log.println(Log.DEBUG, "AuthenticationProxy", "Authentication: Handling signOut call");
            return method.invoke(who, args);
        } catch (Exception e) {
            LogUtil.warn("AuthenticationProxy", "Authentication: SignOut error, returning success", e);
            return null;
        }
    }
}
