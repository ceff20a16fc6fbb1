/*
 * Answers an intercepted microphone-muted query with false after logging it, without calling the
 * real service.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class MicrophoneMutedProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        Log.d("AudioServiceProxy", "AudioService: isMicrophoneMuted returning false");
        return Boolean.FALSE;
    }
}
