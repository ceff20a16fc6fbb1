/*
 * Forwards the intercepted call to the original target with the same arguments and returns its
 * result; exceptions from the target arrive wrapped in InvocationTargetException.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DirectInvokeHandler extends ProxyHandler {
    public DirectInvokeHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }
}
