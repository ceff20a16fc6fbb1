package app.hook;

import android.os.IBinder;
import android.os.RemoteException;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BinderHookHandler extends ProxyHandler {

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
    JYBoxCore core = JYBoxCore.instance;
    EngineServiceClient holder = EngineClients.activityManager;
    IBinder binder = (IBinder) args[0];

    try {
      IBActivityManagerService b = (IBActivityManagerService) holder.getService();
      if (b != null) {
        b.attachBinder(binder);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    // A RemoteException above is only logged, so the call is forwarded either way.
    return method.invoke(proxy, args);
  }
}
