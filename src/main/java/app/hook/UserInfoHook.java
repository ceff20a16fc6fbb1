package app.hook;

import java.lang.reflect.Method;

public final class UserInfoHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      Integer primaryFlag;
      try {
         Class<?> userInfoClass = Class.forName("android.content.pm.UserInfo");
         ReflectHelper helper = new ReflectHelper();
         helper.targetClass = userInfoClass;
         // FLAG_PRIMARY is read by reflection. On failure, the PrimitiveDefaults value for Object
         // is used instead.
         primaryFlag = (Integer)helper.findField("FLAG_PRIMARY").get((Object)null);
      } catch (Throwable e) {
         primaryFlag = (Integer) PrimitiveDefaults.getPrimitiveDefault(Object.class);
      }

      // Always reports a user named "Admin" with 0 and the primary flag.
      return UserInfoFactory.create("Admin", 0, primaryFlag);
   }
}
