package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class ContentProviderInsertHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      try {
         // Arguments are filtered in place before forwarding. Any failure, in filtering or in the
         // call, yields null and a warning.
         ArgUtils.replacePackageArgs(args);
         return method.invoke(proxy, args);
      } catch (Exception e) {
         Log.println(Log.WARN, "IContentProviderProxy", "Error in insert hook: " + e.getMessage());
         return null;
      }
   }
}
