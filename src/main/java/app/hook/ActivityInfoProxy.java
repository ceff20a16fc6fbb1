package app.hook;

import android.content.ComponentName;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Intercepts getActivityInfo to resolve package/component info via VirtualPackageManager. */
public final class ActivityInfoProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    // Expects a ComponentName in args[0] and a user id in args[1]. A different layout throws
    // ClassCastException.
    ComponentName component = (ComponentName) args[0];
    int userId = ArgUtils.toInt(args[1]);
    JYBoxCore core = JYBoxCore.instance;
    android.content.pm.ActivityInfo activityInfo =
        VirtualPackageManager.INSTANCE.getActivityInfo(
            component, userId, ActivityThreadHelper.getUserId());
    if (activityInfo != null) {
      return activityInfo;
    }
    // Components unknown to the virtual package manager reach the real method only if allowed or a
    // host proxy component. Otherwise the result is null.
    if (AllowedPackages.isAllowed(component)
        || ProxyComponentChecker.isProxyComponent(
            component, JYBoxCore.instance.host.getPackageName())) {
      return method.invoke(proxy, args);
    }
    return null;
  }
}
