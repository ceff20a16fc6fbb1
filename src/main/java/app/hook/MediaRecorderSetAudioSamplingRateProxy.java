/*
 * Logs each proxied setAudioSamplingRate call at debug level, then forwards it with the original
 * receiver and arguments and returns what the real method returns.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hook into MediaRecorder.
 * Lets setAudioSamplingRate calls through.
 */
public final class MediaRecorderSetAudioSamplingRateProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(
            Log.DEBUG, 
            "MediaRecorderProxy", 
            "MediaRecorder: setAudioSamplingRate called, allowing"
        );
        // Reflection errors propagate unchanged.
        return method.invoke(who, args);
    }
}
