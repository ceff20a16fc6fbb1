/*
 * On each call, writes one debug log line and then calls the method on the proxy object with the
 * same arguments. The result is returned and reflection exceptions propagate to the caller.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Logs audio isStreamMute calls and passes them through unchanged.
 */
public final class AudioIsStreamMuteProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioPermissionProxy", "AudioPermission: isStreamMute called, allowing");
        return method.invoke(proxy, args);
    }
}
