package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/** Returns false for sensor privacy checks so sandboxed apps can access sensors. */
public final class SensorPrivacyProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    Log.println(Log.DEBUG, "SensorPrivacyProxy", "SensorPrivacy: isSensorPrivacyEnabledForUser returning false");
    // The answer is false for every call, whatever the arguments. The real method never runs.
    return false;
  }
}
