package app.hook;

import java.lang.reflect.Method;

/** Hook that always returns 0. */
public final class ZeroProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    // Ignores the method and its arguments. Every call yields the boxed Integer 0.
    return 0;
  }
}
