/*
 * Answers every intercepted call with Boolean.TRUE after a debug log line, without calling the
 * target or reading its arguments.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class DnsResolverHandler extends ProxyHandler {
    public DnsResolverHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        Log.println(Log.DEBUG, "IDnsResolverProxy", "Intercepting network validation check");
        return Boolean.TRUE;
    }
}
