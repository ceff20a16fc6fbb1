/*
 * Proxy handler that logs each intercepted call, then invokes the method unchanged on the proxy
 * object with the same arguments and returns its result.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioRecordProxyHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.d("AudioRecordProxy", "AudioRecord: Constructor called, allowing");
        return method.invoke(proxy, args);
    }
}
