package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaRecorderSetOutputFileProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "MediaRecorderClassProxy", "MediaRecorder: setOutputFile called, allowing");
        // The call goes through unchanged with its original arguments; this handler only logs.
        return method.invoke(proxy, args);
    }
}
