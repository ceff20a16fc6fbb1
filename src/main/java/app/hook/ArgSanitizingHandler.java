/*
 * Rewrites package-name arguments in place through ArgUtils.replacePackageArgs, then calls the
 * original method with the altered array and returns its result.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ArgSanitizingHandler extends ProxyHandler {
    public ArgSanitizingHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ArgUtils.replacePackageArgs(args);
        return method.invoke(target, args);
    }
}
