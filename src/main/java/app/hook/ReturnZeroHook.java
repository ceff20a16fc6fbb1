package app.hook;

import java.lang.reflect.Method;

/**
 * Never reaches the target and always returns 0.
 */
public final class ReturnZeroHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return 0;
    }
}
