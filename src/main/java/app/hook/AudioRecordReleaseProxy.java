package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioRecordReleaseProxy extends ProxyHandler {
  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
      InvocationTargetException {
    Log.println(Log.DEBUG, "AudioRecordProxy", "AudioRecord: release called, allowing");
    return method.invoke(proxy, args);
  }
}
