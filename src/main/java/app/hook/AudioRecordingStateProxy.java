package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioRecordingStateProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
      InvocationTargetException {
    // Logs at debug priority (3), then forwards the call unchanged.
    Log.println(Log.DEBUG, "AudioPermissionProxy", "AudioPermission: getRecordingState called, allowing");
    return method.invoke(proxy, args);
  }
}
