package app.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

public final class StatusUpdateHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Argument positions shift by one depending on the platform layout.
        String packageName = (String) args[
                !FeatureFlags.isNewLayout() ? 1 : 2
        ];
        // The id follows the package name: index 2 in the old layout and 3 in the new one.
        int id = (Integer) args[
                1 + (!FeatureFlags.isNewLayout() ? 1 : 2)
        ];
        EngineServiceClient client = NotificationServiceFetcher.INSTANCE;
        // Cancels for the current user and returns 0 even when the remote call fails.
        try {
            ((NotificationManagerInterface) client.getService()).clearNotifications(
                    packageName, id, ProcessInfo.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
