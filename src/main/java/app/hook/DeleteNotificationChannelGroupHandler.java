/*
 * Sends an intercepted notification channel group deletion to the service from
 * NotificationServiceFetcher, with the current user id and the group id, and never calls the
 * original target.
 */
package app.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

public final class DeleteNotificationChannelGroupHandler extends ProxyHandler {
    public DeleteNotificationChannelGroupHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        EngineServiceClient fetcher = NotificationServiceFetcher.INSTANCE;
        // args[0] is ignored; the user id comes from ProcessInfo instead.
        String groupId = (String) args[1];
        try {
            ((NotificationManagerInterface) fetcher.getService()).deleteNotificationChannelGroup(ProcessInfo.getUserId(), groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns 0 even when the remote call failed.
        return 0;
    }
}
