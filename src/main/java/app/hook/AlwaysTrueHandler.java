/*
 * Answers every intercepted call with Boolean true, ignoring the method and arguments.
 */
package app.hook;

import java.lang.reflect.Method;

public final class AlwaysTrueHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return true;
    }
}
