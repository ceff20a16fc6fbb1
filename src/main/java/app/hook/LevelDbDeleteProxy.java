/*
 * Wraps a LevelDB delete so it never throws. A null receiver, or any exception from the call, is
 * logged and yields false.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class LevelDbDeleteProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if (proxy == null) {
            Log.println(Log.WARN, "LevelDbProxy", "LevelDB delete called on null database, returning false");
            return Boolean.FALSE;
        }
        
        try {
            return method.invoke(proxy, args);
        } catch (Exception e) {
            // The exception is swallowed after logging, so control falls through to the false
            // result below.
            LogUtil.logException(e, new StringBuilder("LevelDB delete error, returning false: "), 5, "LevelDbProxy");
        }
        return Boolean.FALSE;
    }
}
