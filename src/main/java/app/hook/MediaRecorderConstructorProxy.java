/*
 * Writes one debug log line and then calls the intercepted method on the proxy object with the
 * original arguments. The result is returned and reflection exceptions are not caught.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Logs MediaRecorder calls and passes them through unchanged.
 */
public final class MediaRecorderConstructorProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws
            IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "MediaRecorderProxy", "MediaRecorder: Constructor called, allowing");
        return method.invoke(proxy, args);
    }
}
