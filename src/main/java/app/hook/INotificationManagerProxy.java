package app.hook;

/**
 * The guest process's hook on the system notification service ("notification"): the guest's
 * channels and its cancelled notifications are kept by the space's notification service
 * (NotificationServiceFetcher) for the guest's user.
 */
public final class INotificationManagerProxy extends ReflectiveBinderServiceProxy {
    public INotificationManagerProxy() {
        super("notification", "android.app.INotificationManager$Stub");
        addHandler("cancelNotificationWithTag", new StatusUpdateHook());
        addHandler("getNotificationChannel", new RemoteLookupHook());
        addHandler("deleteNotificationChannel", new LocaleSetProxy());
        addHandler("deleteNotificationChannelGroup", new DeleteNotificationChannelGroupHandler());
    }
}
