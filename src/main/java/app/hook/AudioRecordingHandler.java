/*
 * Logs a debug line, then invokes the original method with unchanged arguments and returns
 * whatever the target returns, so the intercepted call passes through as is.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioRecordingHandler extends ProxyHandler {
    public AudioRecordingHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioServiceProxy", "AudioService: getRecordingStateForUser called, allowing");
        return method.invoke(target, args);
    }
}
