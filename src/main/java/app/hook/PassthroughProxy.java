package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passthrough proxy that forwards every method call directly.
 */
public final class PassthroughProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object target, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Forwards unchanged; an exception thrown by the target arrives wrapped in
        // InvocationTargetException.
        return method.invoke(target, args);
    }
}
