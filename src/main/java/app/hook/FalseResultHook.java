package app.hook;

import java.lang.reflect.Method;

public final class FalseResultHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      // Answers every intercepted call with false, without calling the real method.
      return false;
   }
}
