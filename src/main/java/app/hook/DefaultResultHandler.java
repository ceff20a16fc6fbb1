/*
 * Ignores the intercepted call and answers with a value AppOpsNames derives from the method's
 * return type and arguments.
 */
package app.hook;

import java.lang.reflect.Method;

public final class DefaultResultHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Object resolvedResult = AppOpsNames.resolveResult(method.getReturnType(), args);
        // The UNRESOLVED sentinel becomes null for the caller.
        return resolvedResult == AppOpsNames.UNRESOLVED ? null : resolvedResult;
    }
}
