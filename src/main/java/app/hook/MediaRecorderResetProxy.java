/*
 * Lets MediaRecorder reset calls through unchanged and logs each one at debug level first; any
 * exception from the call propagates to the caller.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaRecorderResetProxy extends ProxyHandler {
    
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "MediaRecorderProxy", "MediaRecorder: reset called, allowing");
        return method.invoke(proxy, args);
    }
}
