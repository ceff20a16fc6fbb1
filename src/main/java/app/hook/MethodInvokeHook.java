/*
 * Forwards the call to the real method unchanged; any throwable is printed and the Integer 0 is
 * returned instead.
 */
package app.hook;

import java.lang.reflect.Method;

public final class MethodInvokeHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        try {
            return method.invoke(who, args);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }
}
