package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards the call unchanged. Exceptions from the target come out wrapped in
 * InvocationTargetException.
 */
public final class PassthroughHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(proxy, args);
    }
}
