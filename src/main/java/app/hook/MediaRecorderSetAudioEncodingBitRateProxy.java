/*
 * Handler for setAudioEncodingBitRate that writes one debug log line, then forwards the call
 * unchanged through reflection on the proxy argument and returns whatever the target returns.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaRecorderSetAudioEncodingBitRateProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.println(Log.DEBUG, "MediaRecorderProxy", "MediaRecorder: setAudioEncodingBitRate called, allowing");
        return method.invoke(proxy, args);
    }
}
