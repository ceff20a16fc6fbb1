/*
 * Names the engine's notification service and turns its binder into a client interface; one shared
 * instance serves all callers.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;

public final class NotificationServiceFetcher extends EngineServiceClient {
    @Override
    public String getServiceName() {
        return "notification_manager";
    }

    @Override
    public IInterface asInterface(IBinder binder) {
        // A binder in the same process returns its local object for this descriptor, which is used
        // directly if it implements the interface. Otherwise calls go through a proxy that wraps
        // the binder.
        IInterface existing = binder.queryLocalInterface("base.jy.space.core.system.notification.IBNotificationManagerService");
        return existing != null && (existing instanceof NotificationManagerInterface)
                ? (NotificationManagerInterface) existing
                : new NotificationManagerProxy(binder);
    }

    public static final NotificationServiceFetcher INSTANCE = new NotificationServiceFetcher();
}
