package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class StartActivityAllowHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      Log.d("MiuiSecurityManagerProxy", "IsAllowStartActivity: Allowing activity start");
      // Answers true without consulting the real method.
      return true;
   }
}
