/*
 * Answers every intercepted call with the Integer 0, never forwarding.
 */
package app.hook;

import java.lang.reflect.Method;

public final class ZeroResultHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return 0;
    }
}
