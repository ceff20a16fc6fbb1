/*
 * Handler that writes one debug log line and then forwards the call unchanged by reflection on the
 * proxy argument.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Logs and forwards setStreamVolume calls.
 */
public final class AudioVolumeProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioPermissionProxy", "AudioPermission: setStreamVolume called, allowing");
        // The target's return value passes straight back, and anything the target throws arrives
        // wrapped in InvocationTargetException.
        return method.invoke(proxy, args);
    }
}
