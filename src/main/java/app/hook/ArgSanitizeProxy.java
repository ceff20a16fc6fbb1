package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Sanitizes package name arguments in method calls before delegating to original implementation. */
public final class ArgSanitizeProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    // Sanitize package name using shared utility
    ArgUtils.replacePackageArgAndReturn(args);
    // The helper edits args in place before the call. Its return value is ignored.
    return method.invoke(proxy, args);
  }
}
