/*
 * Logs at debug level any proxied call whose first argument is a Uri with audio or media in its
 * text. It then invokes the method with the same receiver and arguments and returns the result.
 */
package app.hook;

import android.net.Uri;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ContentResolverProxyHandler extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (args != null && args.length > 0 && (args[0] instanceof Uri)) {
            String uriString = args[0].toString();
            if (uriString.contains("audio") || uriString.contains("media")) {
                Log.println(Log.DEBUG, "ContentResolverProxy", "ContentResolver: update called for audio URI: ".concat(uriString));
            }
        }
        return method.invoke(proxy, args);
    }
}
