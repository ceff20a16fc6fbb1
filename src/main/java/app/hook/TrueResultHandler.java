/*
 * Answers every intercepted call with true and never forwards it.
 */
package app.hook;

import java.lang.reflect.Method;

public final class TrueResultHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return true;
    }
}
