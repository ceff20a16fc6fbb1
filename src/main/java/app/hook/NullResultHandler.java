/*
 * Answers every intercepted call with null, without consulting the method or arguments.
 */
package app.hook;

import java.lang.reflect.Method;

public final class NullResultHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return null;
    }
}
