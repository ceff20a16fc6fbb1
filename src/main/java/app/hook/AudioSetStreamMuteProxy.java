/*
 * Invocation handler that logs every intercepted call as setStreamMute, then re-invokes the method
 * on the proxy argument and returns its result.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioSetStreamMuteProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioPermissionProxy", "AudioPermission: setStreamMute called, allowing");
        return method.invoke(proxy, args);
    }

}
