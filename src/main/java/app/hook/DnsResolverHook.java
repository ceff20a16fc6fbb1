package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class DnsResolverHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      Log.d("IDnsResolverProxy", "Intercepting DNS server configuration");

      Object result;
      try {
         // Pass-through call. A failure is logged as a warning and turned into null, so the
         // exception does not reach the caller.
         result = method.invoke(proxy, args);
         Log.d("IDnsResolverProxy", "DNS server configuration applied");
      } catch (Exception e) {
         Log.println(Log.WARN, "IDnsResolverProxy", "DNS server configuration failed: " + e.getMessage());
         result = null;
      }

      return result;
   }
}
