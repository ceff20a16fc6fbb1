package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ArgsValidatingHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Arguments are rewritten in place before forwarding; exceptions from the invocation
        // propagate to the caller.
        ArgUtils.replacePackageArgs(args);
        return method.invoke(proxy, args);
    }
}
