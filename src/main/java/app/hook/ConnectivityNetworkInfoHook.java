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
               StringBuilder sb = new StringBuilder("Failed to create fallback NetworkInfo for String (2): ");
               sb.append(createError.getMessage());
               // Priority 6 is Log.ERROR.
               Log.println(6, "IConnectivityManagerProxy", sb.toString());
               result = null;
            }
         }
      } catch (Exception invokeError) {
         StringBuilder sb = new StringBuilder("Error in getNetworkInfo with String (2), creating fallback: ");
         sb.append(invokeError.getMessage());
         // Priority 5 is Log.WARN, because the fallback may still succeed.
         Log.println(5, "IConnectivityManagerProxy", sb.toString());

         try {
            return NetworkInfoFactory.createNetworkInfo();
         } catch (Exception fallbackError) {
            StringBuilder failure = new StringBuilder("Failed to create fallback NetworkInfo for String (2): ");
            failure.append(fallbackError.getMessage());
            Log.println(6, "IConnectivityManagerProxy", failure.toString());
            result = null;
         }
      }

      return result;
   }
}
