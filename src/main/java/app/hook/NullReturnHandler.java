/*
 * Answers every intercepted call with null and never calls the target or reads its arguments.
 */
package app.hook;

import java.lang.reflect.Method;

public final class NullReturnHandler extends ProxyHandler {
    public NullReturnHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        return null;
    }
}
