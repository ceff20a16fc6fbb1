/*
 * Pairs a target object with a reflective Method to call on it.
 */
package app.hook;

import java.lang.reflect.Method;

public final class ProxyCall {

    public final Object target;
    public final Method method;

    public ProxyCall(Object target, Method method) {
        this.target = target;
        this.method = method;
    }
}
