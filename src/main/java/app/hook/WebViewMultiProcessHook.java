/*
 * Answers the intercepted call with Boolean.FALSE without calling the real service, logging each
 * call and ignoring its arguments.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class WebViewMultiProcessHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.d("IWebViewUpdateServiceProxy", "WebViewUpdateService: isMultiProcessEnabled called, returning false for single-process mode");
        return Boolean.FALSE;
    }
}
