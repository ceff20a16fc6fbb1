/*
 * A proxy handler that writes one debug log line saying setBluetoothScoOn is allowed, whatever
 * method is called, then forwards the call unchanged to the target. Exceptions thrown by the
 * reflective call reach the caller.
 */
package dratalor;

import app.hook.*;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioPermissionHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioPermissionProxy", "AudioPermission: setBluetoothScoOn called, allowing");
        return method.invoke(who, args);
    }
}
