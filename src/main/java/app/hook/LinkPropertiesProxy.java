package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Returns fallback LinkProperties with network configuration for virtualized apps when the
 * original call returns null.
 */
public final class LinkPropertiesProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    try {
      // Try the original method first
      Object result = method.invoke(proxy, args);

      // A non-null real result always wins over the fallback.
      if (result != null) {
        return result;
      }

      // If result is null, create proper LinkProperties with network configuration
      Object linkProperties = NetworkInfoFactory.createLinkProperties(proxy);
      if (linkProperties != null) {
        android.util.Log.println(
            android.util.Log.DEBUG,
            "IConnectivityManagerProxy",
            "Created LinkProperties with DNS configuration for sandboxed app (fallback)");
        return linkProperties;
      }
    } catch (Exception e) {
      // After logging, control falls through to the final call below.
      LogUtil.logException(
          e,
          new StringBuilder("Error creating LinkProperties: "),
          5,
          "IConnectivityManagerProxy");
    }

    // Reached when the factory returns null or anything throws. The original method then runs a
    // second time, and its exceptions now propagate.
    return method.invoke(proxy, args);
  }
}
