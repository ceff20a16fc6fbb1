/*
 * Logs the first argument of a proxied call as a URL and adds a debug line for file URLs. It then
 * invokes the method with the same receiver and arguments.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebViewProxyHandler extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (args != null && args.length > 0) {
            // The first argument must be a String or null; otherwise the cast throws
            // ClassCastException.
            String url = (String) args[0];
            LogHelper.logPrinter("WebView: loadUrl called with: ", 3, url, "WebViewProxy");

            if (url != null && url.startsWith("file://")) {
                Log.println(Log.DEBUG, "WebViewProxy", "WebView: Handling file URL: ".concat(url));
            }
        }
        return method.invoke(proxy, args);
    }
}
