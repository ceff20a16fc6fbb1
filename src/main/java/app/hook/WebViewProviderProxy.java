package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class WebViewProviderProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IWebViewUpdateServiceProxy", "WebViewUpdateService: getWebViewProvider called");
        // A null result and a failed call both return null. Only a failure logs a warning.
        try {
            Object result = method.invoke(proxy, args);
            if (result != null) {
                Log.println(Log.DEBUG, "IWebViewUpdateServiceProxy", "WebViewUpdateService: Successfully got WebView provider");
                return result;
            }
        } catch (Exception e) {
            LogUtil.warn("IWebViewUpdateServiceProxy", "WebViewUpdateService: Failed to get WebView provider", e);
        }
        return null;
    }
}
