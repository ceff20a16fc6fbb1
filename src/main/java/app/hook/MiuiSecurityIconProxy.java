/*
 * Answers an intercepted icon request with null after logging it, without calling the real
 * service.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class MiuiSecurityIconProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        Log.d("MiuiSecurityManagerProxy", "GetIcon: Returning null icon");
        return null;
    }
}
