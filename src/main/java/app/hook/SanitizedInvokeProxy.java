package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SanitizedInvokeProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The argument array is edited in place before forwarding, so the real method sees the
        // rewritten values.
        HostPackageArgRewriter.replaceHostPackageArg(args);
        return method.invoke(proxy, args);
    }
}
