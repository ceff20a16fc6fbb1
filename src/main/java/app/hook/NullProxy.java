package app.hook;

import java.lang.reflect.Method;

// Swallows the call and returns null
public final class NullProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object target, Method method, Object[] args) {
        return null;
    }
}
