package app.hook;

import android.content.pm.ProviderInfo;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ResolveContentProviderProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    String authority = (String) args[0];
    int flags = ArgUtils.toInt(args[1]);
    // Uses this process's user id, not any user argument of the call.
    int userId = ProcessInfo.getUserId();
    JYBoxCore core = JYBoxCore.instance;
    ProviderInfo providerInfo =
        VirtualPackageManager.INSTANCE.resolveProvider(authority, flags, userId);
    // The virtual lookup wins. The real method runs only when it finds nothing.
    if (providerInfo == null) {
      return method.invoke(proxy, args);
    }
    return providerInfo;
  }
}
