/*
 * Answers every intercepted call with false after a debug log line, without consulting the wrapped
 * object.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class SensorPrivacyHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        Log.println(Log.DEBUG, "SensorPrivacyProxy", "SensorPrivacy: isSensorPrivacyEnabled returning false");
        return Boolean.FALSE;
    }
}
