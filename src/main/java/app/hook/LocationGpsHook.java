package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LocationGpsHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
      // While LocationFeatures reports GPS enabled, "gps" is answered without calling the real
      // method.
      return LocationFeatures.isGpsEnabled() ? "gps" : method.invoke(proxy, args);
   }
}
