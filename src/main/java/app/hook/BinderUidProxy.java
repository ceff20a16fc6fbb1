package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

// Queries the virtual activity manager service with the binder of the given IInterface; -1 on failure
public final class BinderUidProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        // args[0] must be a non-null IInterface. A RemoteException from the virtual service is
        // printed and -1 is returned.
        IInterface binderIface = (IInterface) args[0];
        JYBoxCore core = JYBoxCore.INSTANCE;
        EngineServiceClient holder = EngineClients.activityManager;
        IBinder binder = binderIface.asBinder();
        try {
            return ((IBActivityManagerService) holder.getService()).getTaskForToken(ProcessInfo.getUserId(), binder);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
