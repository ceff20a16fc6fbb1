/*
 * Passes the arguments, the app package name from ProcessInfo and the host package name to
 * ArgRewriter.rewrite, then forwards the call to the proxy object.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PackageNameRewriteHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ArgRewriter.rewrite(args, ProcessInfo.getAppPackageName(), JYBoxCore.instance.hostPackageName);
        return method.invoke(proxy, args);
    }
}
