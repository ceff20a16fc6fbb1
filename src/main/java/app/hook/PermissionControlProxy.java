/*
 * Answers the permission-control setting call with true and never invokes the original method, so
 * the real setting is left untouched.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class PermissionControlProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "MiuiSecurityManagerProxy", "SetAppPermissionControlOpen: Bypassing permission control setting");
        return Boolean.TRUE;
    }
}
