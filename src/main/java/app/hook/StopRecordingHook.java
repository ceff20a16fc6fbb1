/*
 * Logs each stopRecording call at debug level, then forwards it unchanged with the same receiver
 * and arguments and returns its result.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StopRecordingHook extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "AudioServiceProxy", "AudioService: stopRecording called, allowing");
        return method.invoke(proxy, args);
    }
}
