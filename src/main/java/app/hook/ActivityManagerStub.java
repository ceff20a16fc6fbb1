package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

/**
 * The guest process's hook on the system activity manager ("activity"): the hook is put in
 * ServiceManager's cache and the cached IActivityManager of ActivityManager is swapped for it, so
 * the handlers below answer the calls the game makes through ActivityManager and ContextImpl.
 */
public final class ActivityManagerStub extends ServiceHook {
    public ActivityManagerStub() {
        super(fetchActivityBinder());
        addHandler("stopService", new StopServiceHandler());
        addHandler("stopServiceToken", new StopServiceTokenHook());
        addHandler("registerReceiver", new ReceiverRegisterHook());
        addHandler("grantUriPermission", new GrantUriPermissionHook());
        addHandler("getIntentSender", new PendingIntentProxy());
        addHandler("getIntentSenderWithFeature", new GetIntentSenderWithFeatureHook());
        addHandler("finishActivity", new FinishActivityHandler());
        addHandler("setTaskDescription", new TaskDescriptionHook());
    }

    private static IBinder fetchActivityBinder() {
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = ServiceManager.class;
            return (IBinder) finder.method("getService", new Class[]{String.class}).call(null, new Object[]{"activity"});
        } catch (Throwable th) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final void setProxy(Object proxy) {
        registerService("activity");
        Object singleton;
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = Class.forName("android.app.ActivityManager");
            singleton = finder.field("IActivityManagerSingleton").get(null);
        } catch (Throwable th) {
            singleton = PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        if (singleton != null) {
            IInterface wrap = android.app.IActivityManager.Stub.asInterface(this);
            try {
                ReflectHelper finder = new ReflectHelper();
                finder.targetClass = Class.forName("android.util.Singleton");
                finder.field("mInstance").set(singleton, wrap);
            } catch (Throwable th) {
                PrimitiveDefaults.getPrimitiveDefault(Void.class);
            }
        }
    }

    @Override
    public final Object createTarget() {
        return android.app.IActivityManager.Stub.asInterface(fetchActivityBinder());
    }
}
