/*
 * Intercepts a binder-registration call. When the location service is available and the second
 * argument is an IInterface, its binder is passed to that service with the caller's uid and user
 * id, and 0 is returned without running the original method. Otherwise the original runs, and a
 * SecurityException from it becomes 0.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BinderRegisterProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (LocationFeatures.isServiceAvailable()) {
            Object target = args[1];
            if (target instanceof IInterface) {
                IBinder binder = ((IInterface) target).asBinder();
                try {
                    ((BinderRegistry) LocationFeatures.serviceConnector.getService()).registerBinder(binder,
                            ProcessInfo.getUid(),
                            ProcessInfo.getUserId()
                    );
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }
        try {
            return method.invoke(proxy, args);
        } catch (Exception e) {
            // Method.invoke wraps anything the target throws in InvocationTargetException, so the
            // SecurityException shows up as the cause, not as the caught exception itself.
            if (e.getCause() instanceof SecurityException) {
                return 0;
            }
            throw e;
        }
    }
}
