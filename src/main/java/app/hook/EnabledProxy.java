package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EnabledProxy extends ProxyHandler {
  @Override
  public final boolean isEnabled() {
    // Active only in the app process or the server process. Elsewhere this hook stays off.
    return JYBoxCore.instance.isAppProcess() || JYBoxCore.instance.isServerProcess();
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {

    return HookInvoker.invoke(proxy, method, args, 6);
  }
}
