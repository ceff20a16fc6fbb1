/*
 * Takes the IInterface in the first argument, converts it to its binder and passes it with the app
 * package name from ProcessInfo to the activity manager service's unbindFinished, returning that
 * result. A RemoteException is printed and yields null.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

public final class BinderInterceptor extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        IInterface iInterface = (IInterface) args[0];
        JYBoxCore core = JYBoxCore.instance;
        EngineServiceClient activityManager = EngineClients.activityManager;
        IBinder binder = iInterface.asBinder();
        try {
            return ((IBActivityManagerService) activityManager.getService()).unbindFinished(ProcessInfo.getAppPackageName(), binder);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
