/*
 * Replaces the intercepted call entirely: the real method is never invoked and Boolean.TRUE is
 * returned.
 */
package app.hook;

import java.lang.reflect.Method;

public final class TrueResultHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        return Boolean.TRUE;
    }
}
