package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AndroidIdGetProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
      InvocationTargetException {
    try {
      Log.println(Log.DEBUG, "AndroidIdProxy", "AndroidId: Handling get call");
      Object result = method.invoke(proxy, args);
      // Only a String first argument is checked. Key matching is case-sensitive and uses
      // substrings.
      if (args != null && args.length > 0 && args[0] instanceof String) {
        String key = (String) args[0];
        boolean isAndroidIdKey = key.contains("android_id") || 
            key.contains("ANDROID_ID") || 
            key.contains("secure_id") || 
            key.contains("device_id");
        // Only a null, "0" or empty result is replaced. Any other value passes through.
        if (isAndroidIdKey && 
            (result == null || "0".equals(result.toString()) || 
             "".equals(result.toString()))) {
          Log.println(Log.WARN, "AndroidIdProxy", 
            "AndroidId: Invalid Android ID get detected, returning mock ID");
          return MockAndroidId.generateMockAndroidId();
        }
      }
      return result;
    } catch (Exception e) {
      LogUtil.warn("AndroidIdProxy", "AndroidId: Get error, returning original result", e);
      // On error the original call is made a second time, and its own exceptions propagate.
      return method.invoke(proxy, args);
    }
  }
}
