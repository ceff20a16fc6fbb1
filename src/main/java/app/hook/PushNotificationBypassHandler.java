/*
 * Answers the intercepted call with Boolean.TRUE after logging a debug line; the call is never
 * forwarded.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class PushNotificationBypassHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "MiuiSecurityManagerProxy", "PushNewNotification: Bypassing notification push");
        return Boolean.TRUE;
    }
}
