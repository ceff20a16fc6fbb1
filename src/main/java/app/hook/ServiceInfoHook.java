package app.hook;

import android.content.ComponentName;
import android.content.pm.ServiceInfo;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ServiceInfoHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
      ComponentName component = (ComponentName)args[0];
      int flags = ArgUtils.toInt(args[1]);
      JYBoxCore core = JYBoxCore.instance;
      // The virtual package manager is asked first, for the current virtual user, and its answer
      // wins.
      ServiceInfo info = VirtualPackageManager.resolver.getServiceInfo(component, flags, ActivityThreadHelper.getUserId());
      if (info != null) {
         return info;
      } else if (AllowedPackages.isAllowed(component)
            || ProxyComponentChecker.isProxyComponent(component, JYBoxCore.instance.config.getHostPackageName())) {
         // Only components the host may see are passed on to the real service.
         return method.invoke(proxy, args);
      }

      // A component that is neither resolved virtually nor let through stays hidden as null.
      return null;
   }
}
