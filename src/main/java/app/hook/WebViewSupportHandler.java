/*
 * Answers every reflective call with true after logging it, whatever method or arguments it gets.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class WebViewSupportHandler extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      Log.d("WebViewFactoryProxy", "WebViewFactory: isWebViewSupported called, returning true");
      return Boolean.valueOf(true);
   }
}
