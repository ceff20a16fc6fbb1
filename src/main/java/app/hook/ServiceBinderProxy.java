/*
 * Before forwarding an intercepted call, passes its first argument, as a binder token, to the
 * engine activity manager's activityIdle.
 */
package app.hook;

import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ServiceBinderProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        EngineServiceClient holder = EngineClients.activityManager;
        IBinder over = (IBinder) args[0];
        try {
            IBActivityManagerService service = (IBActivityManagerService) holder.getService();
            // A missing engine service or a remote failure only skips that notice; the original
            // call is still forwarded afterwards.
            if (service != null) {
                service.activityIdle(over);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return method.invoke(proxy, args);
    }
}
