package app.hook;

import java.lang.reflect.Method;

/**
 * Answers every intercepted call with 0, without calling the real method.
 */
public final class ZeroResultHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      return 0;
   }
}
