package app.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

public final class RemoteLookupHook extends ProxyHandler {
   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      EngineServiceClient fetcher = NotificationServiceFetcher.INSTANCE;
      // The channel id is taken from the last argument, whatever comes before it. The lookup uses
      // this process's uid.
      String channelId = (String)args[args.length - 1];

      try {
         return ((NotificationManagerInterface)fetcher.getService()).getNotificationChannel(ProcessInfo.getUid(), channelId);
      } catch (RemoteException e) {
         e.printStackTrace();
         return null;
      }
   }
}
