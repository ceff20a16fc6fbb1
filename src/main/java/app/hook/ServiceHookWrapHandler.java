/*
 * Calls the original method, whose result must be an IInterface, and wraps that service in a
 * ReturnedServiceHandler. It installs that handler's hook and returns the hook's proxy in place of
 * the real service object.
 */
package app.hook;

import android.os.IInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ServiceHookWrapHandler extends ProxyHandler {
    public ServiceHookWrapHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        IInterface service = (IInterface) method.invoke(target, args);
        ProxyHookHandler hook = new ReturnedServiceHandler(service);
        hook.injectHook();
        return hook.proxy;
    }
}
