/*
 * Rewrites the first argument of a reflective call from the current process's user id to the
 * configured user id, then forwards the call through method.invoke on the proxy object.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IdSpoofHandler extends ProxyHandler {
   public final String name;

   public IdSpoofHandler(String name) {
      this.name = name;
   }

   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
      // Swap the current user id for the configured one before forwarding the call
      if(((Integer)args[0]).intValue() == ProcessInfo.currentUserId()) {
         args[0] = JYBoxCore.config.userId;
      }

      return method.invoke(proxy, args);
   }

   public final String getName() {
      return this.name;
   }
}
