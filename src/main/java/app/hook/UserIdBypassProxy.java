package app.hook;

import java.lang.reflect.Method;

/** Skips setCurrentUserId calls and reports success. */
public final class UserIdBypassProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    android.util.Log.println(
        android.util.Log.DEBUG,
        "MiuiSecurityManagerProxy",
        "SetCurrentUserId: Bypassing user ID setting");
    // The real call is never made. Boolean.TRUE reports success to the caller.
    return Boolean.TRUE;
  }
}
