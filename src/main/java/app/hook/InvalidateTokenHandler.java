/*
 * Forwards a token-invalidation call. Any failure is swallowed: it is logged as a warning and null
 * is returned instead of propagating.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class InvalidateTokenHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            Log.println(Log.DEBUG, "GmsProxy", "GmsProxy: Handling invalidateToken call");
            return method.invoke(proxy, args);
        } catch (Exception exception) {
            LogUtil.warn("GmsProxy", "GmsProxy: InvalidateToken error, ignoring", exception);
            return null;
        }
    }
}
