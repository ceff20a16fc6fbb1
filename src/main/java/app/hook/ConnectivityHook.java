/*
 * Logs the intercepted call, rewrites the host package argument in place via
 * HostPackageArgRewriter, then invokes the method on the proxy object with the modified arguments.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ConnectivityHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Log.d("IConnectivityManagerProxy", "Intercepting listenForNetwork for internet access");
        HostPackageArgRewriter.replaceHostPackageArg(args);
        return method.invoke(proxy, args);
    }
}
