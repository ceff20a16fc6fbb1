package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaRecorderErrorProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Logs, then forwards the call with the original arguments.
        Log.println(Log.DEBUG, "MediaRecorderProxy", "MediaRecorder: setOnErrorListener called, allowing");
        return method.invoke(proxy, args);
    }
}
