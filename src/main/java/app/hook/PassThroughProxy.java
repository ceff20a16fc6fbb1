package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PassThroughProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Forwards the call unchanged.
        return method.invoke(proxy, args);
    }
}
