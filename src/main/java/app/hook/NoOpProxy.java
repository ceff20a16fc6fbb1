package app.hook;

import java.lang.reflect.Method;

/** Hook that skips the call and always returns 0. */
public final class NoOpProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    // The real method is never invoked, so none of its side effects happen.
    return 0;
  }
}
