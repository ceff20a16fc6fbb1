/*
 * Sends an intercepted call's second argument as a channel id to the engine notification service's
 * deleteNotificationChannel for the current virtual user. It returns 0 whatever the outcome.
 */
package app.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

public final class LocaleSetProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        EngineServiceClient notificationServiceFetcher = NotificationServiceFetcher.INSTANCE;
        String channelId = (String) args[1];
        try {
            ((NotificationManagerInterface) notificationServiceFetcher.getService()).deleteNotificationChannel(ProcessInfo.getUserId(), channelId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
