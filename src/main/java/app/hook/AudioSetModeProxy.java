/*
 * Logs every intercepted call at debug level as a setMode call, whatever the method is, then
 * forwards the same method and arguments to the original object unchanged.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioSetModeProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioPermissionProxy", "AudioPermission: setMode called, allowing");
        return method.invoke(who, args);
    }
}
