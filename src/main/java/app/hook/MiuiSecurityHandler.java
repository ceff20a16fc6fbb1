/*
 * Answers the intercepted call with 0 after a debug log and never calls the target; the log text
 * calls the value the current user id.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class MiuiSecurityHandler extends ProxyHandler {
    public MiuiSecurityHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        Log.println(Log.DEBUG, "MiuiSecurityManagerProxy", "GetCurrentUserId: Returning current user ID");
        return 0;
    }
}
