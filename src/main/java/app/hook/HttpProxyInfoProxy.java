package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Returns the host's HTTP proxy for sandboxed apps when the original call returns no ProxyInfo.
 */
public final class HttpProxyInfoProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    // Sanitize arguments before the call
    HostPackageArgRewriter.replaceHostPackageArg(args);

    // Call the original method first
    Object result = method.invoke(proxy, args);

    // Any result that is not a ProxyInfo, including null, falls through to the host lookup.
    if (result instanceof android.net.ProxyInfo) {
      return result;
    }

    // Try to get the host's default proxy for sandboxed apps
    Object hostProxy =
        NetworkInfoFactory.getHostHttpProxy(proxy, args != null && args.length > 0 ? args[0] : null);
    // args[0] is passed only when present. With no arguments, the lookup receives null.
    if (hostProxy != null) {
      android.util.Log.println(
          android.util.Log.DEBUG,
          "IConnectivityManagerProxy",
          "Returning host http proxy for sandboxed app");
      return hostProxy;
    }

    // When no host proxy is found, the original result is returned, possibly null.
    return result;
  }
}
