/*
 * Logs the package named in the first argument, forwards the call to the real service, and reports
 * success with Boolean.TRUE if the reflective call throws.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Hook into WebView update service.
 * Passes enableWebViewPackage through and returns true if the call fails.
 */
public final class WebViewUpdateHook extends ProxyHandler {
    
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        if (args != null && args.length > 0) {
            // The first argument is cast to String, so a non-String value there throws
            // ClassCastException before the call is made.
            LogHelper.logPrinter(
                "WebViewUpdateService: enableWebViewPackage called for: ",
                Log.DEBUG,
                (String) args[0],
                "IWebViewUpdateServiceProxy"
            );
        }
        try {
            return method.invoke(who, args);
        } catch (Exception e) {
            LogUtil.warn(
                "IWebViewUpdateServiceProxy",
                "WebViewUpdateService: Failed to enable WebView package",
                e
            );
            return Boolean.TRUE;
        }
    }
}
