package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AudioRecordingHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
      Log.d("AudioServiceProxy", "AudioService: isRecordingActive called, allowing");
      // This only logs; the original method gets the same arguments and its result is returned.
      return method.invoke(proxy, args);
   }
}
