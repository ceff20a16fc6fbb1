package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;

/**
 * Calls through, then wraps a non-null result in a proxy over every interface found from its
 * class, handled by PackageInstallerHook. Null results and results with no interfaces are returned
 * as they are.
 */
public final class ReturnProxyHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object result = method.invoke(proxy, args);
        Placeholder placeholder = new Placeholder();
        if (result != null) {
            // Wrap the result in a proxy over every interface it implements.
            Class<?> resultClass = result.getClass();
            HashSet<Class<?>> interfaces = new HashSet<>();
            ArgUtils.collectInterfaces(resultClass, interfaces);
            Class<?>[] interfaceArray = new Class[interfaces.size()];
            interfaces.toArray(interfaceArray);
            if (interfaceArray.length != 0) {
                // Uses the result's own class loader so its interfaces resolve.
                result = Proxy.newProxyInstance(result.getClass().getClassLoader(), interfaceArray,
                        new PackageInstallerHook(result, placeholder));
            }
        }
        return result;
    }
}
