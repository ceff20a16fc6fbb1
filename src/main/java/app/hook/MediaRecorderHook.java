/*
 * Logs the intercepted call and forwards it with unchanged arguments to the proxy object,
 * returning that result.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaRecorderHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.d("MediaRecorderProxy", "MediaRecorder: setOutputFile called, allowing");
        return method.invoke(proxy, args);
    }
}
