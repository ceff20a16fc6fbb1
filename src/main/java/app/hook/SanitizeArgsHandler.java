/*
 * Passes the argument array through ArgUtils.replacePackageArgAndReturn and ignores its return
 * value. The call is then forwarded with that same array object.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SanitizeArgsHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ArgUtils.replacePackageArgAndReturn(args);
        return method.invoke(proxy, args);
    }
}
