/*
 * Answers every intercepted call with the boxed integer 0 and never calls the original method.
 */
package app.hook;

import java.lang.reflect.Method;

public final class ZeroIntReturnProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return 0;
    }
}
