/*
 * Answers every intercepted call with true after one debug log line, without consulting the real
 * service.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class MiuiSecurityManagerHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "MiuiSecurityManagerProxy", "IsValidDevice: Returning true (valid device)");
        return true;
    }
}
