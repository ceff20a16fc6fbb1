/*
 * Forwards every intercepted call unchanged after writing one debug log line. Reflection
 * exceptions from the forwarded call are declared rather than caught, so they propagate to the
 * caller.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Logs and forwards MediaRecorder calls.
 */
public final class MediaRecorderSetMaxDurationProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "MediaRecorderProxy", "MediaRecorder: setMaxDuration called, allowing");
        return method.invoke(proxy, args);
    }
}
