/*
 * Answers an intercepted call with true only when its first argument equals "gps", and false
 * otherwise, including for a null argument.
 */
package app.hook;

import java.lang.reflect.Method;
import java.util.Objects;

public final class LocationProviderHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        return Boolean.valueOf(Objects.equals((String) args[0], "gps"));
    }
}
