/*
 * Logs each intercepted setSensorPrivacyForProfile call at debug level and forwards it unchanged,
 * returning the target's result or exception as is.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SetSensorPrivacyForProfileProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "SensorPrivacyProxy", "SensorPrivacy: setSensorPrivacyForProfile allowing");
        return method.invoke(proxy, args);
    }
}
