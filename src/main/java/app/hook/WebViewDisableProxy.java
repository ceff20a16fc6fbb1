/*
 * Forwards disableWebViewPackage calls after logging the first argument. If the real call throws,
 * the failure is logged and true is returned instead.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class WebViewDisableProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args){
        if (args != null && args.length > 0) {
            // The cast expects the first argument to be a String or null.
            LogHelper.logPrinter("WebViewUpdateService: disableWebViewPackage called for: ", Log.DEBUG, (String) args[0], "IWebViewUpdateServiceProxy");
        }
        try {
            return method.invoke(proxy, args);
        } catch (Exception e) {
            LogUtil.warn("IWebViewUpdateServiceProxy", "WebViewUpdateService: Failed to disable WebView package", e);
            return Boolean.TRUE;
        }
    }
}
