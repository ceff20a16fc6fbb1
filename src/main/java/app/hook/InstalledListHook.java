package app.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class InstalledListHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      if (LocationFeatures.isGpsEnabled()) {
         EngineServiceClient holder = LocationFeatures.holder;
         int uid = ProcessInfo.getUid();
         String processName = ProcessInfo.getProcessName();

         try {
            // With GPS enabled, rules come from the location service for this process's uid and
            // name. A remote failure yields an empty list.
            return ((ModuleManagerService)holder.getService()).getRules(uid, processName);
         } catch (RemoteException e) {
            e.printStackTrace();
            return new ArrayList<>();
         }
      } else {
         try {
            return method.invoke(proxy, args);
         } catch (Throwable e) {
            // Without GPS, any failure of the real call yields null, not an empty list.
            return null;
         }
      }
   }
}
