package app.hook;

import android.content.ComponentName;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/** Proxies ComponentName arguments to redirect activities through a proxy activity. */
public final class ActivityComponentProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    if (args != null) {
      for (int index = 0; index < args.length; index++) {
        Object arg = args[index];
        // Every ComponentName argument is replaced, not only the first one.
        if (arg != null && arg instanceof ComponentName) {
          String hostPackage = JYBoxCore.instance.host.getPackageName();
          int pid;
          try {
            pid = ProcessInfo.getAppPid();
          } catch (Exception e) {
            LogUtil.warn("JYBoxCore", "BActivityThread.getAppPid() failed, returning -1", e);
            // With pid -1 the class name becomes ProxyActivity$P-1.
            pid = -1;
          }
          String proxyClassName =
              String.format(Locale.CHINA, "base.jy.space.proxy.ProxyActivity$P%d", pid);
          args[index] = new ComponentName(hostPackage, proxyClassName);
        }
      }
    }
    // args was changed in place, so the caller's array also holds the substituted names.
    return method.invoke(proxy, args);
  }
}
