/*
 * Logs a debug line and forwards the recording call unchanged; exceptions from the reflective call
 * propagate to the caller.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StartRecordingHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioServiceProxy", "AudioService: startRecording called, allowing");
        return method.invoke(proxy, args);
    }
}
