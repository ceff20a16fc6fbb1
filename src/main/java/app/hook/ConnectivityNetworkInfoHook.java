package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class ConnectivityNetworkInfoHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      Log.d("IConnectivityManagerProxy", "Intercepting getNetworkInfo with String parameter (2) for internet access");

      // A fabricated NetworkInfo replaces the result when the real call returns null or throws. If
      // building it also fails, null is returned.
      Object result;
      try {
         result = method.invoke(proxy, args);
         if (result == null) {
            Log.d("IConnectivityManagerProxy", "Creating fallback NetworkInfo for String parameter (2)");

            try {
               return NetworkInfoFactory.createNetworkInfo();
            } catch (Exception createError) {
               // Priority 6 is Log.ERROR.
               Log.println(Log.ERROR, "IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String (2): " + createError.getMessage());
               result = null;
            }
         }
      } catch (Exception invokeError) {
         // Priority 5 is Log.WARN, because the fallback may still succeed.
         Log.println(Log.WARN, "IConnectivityManagerProxy", "Error in getNetworkInfo with String (2), creating fallback: " + invokeError.getMessage());

         try {
            return NetworkInfoFactory.createNetworkInfo();
         } catch (Exception fallbackError) {
            Log.println(Log.ERROR, "IConnectivityManagerProxy", "Failed to create fallback NetworkInfo for String (2): " + fallbackError.getMessage());
            result = null;
         }
      }

      return result;
   }
}
