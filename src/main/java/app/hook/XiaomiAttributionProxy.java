/*
 * Answers every intercepted call with null after one debug log line, without invoking the real
 * method.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class XiaomiAttributionProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IXiaomiAttributionSourceProxy", "Xiaomi enforceCallingUid bypassed to prevent UID mismatch crashes");
        return null;
    }
}
