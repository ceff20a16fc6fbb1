package app.hook;

import java.lang.reflect.Method;

public final class NullResultHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        // Skips the real call and always returns null.
        return null;
    }
}
