/*
 * Installs a binder hook over the "activity_task" system service. The constructor fetches the real
 * binder from ServiceManager by reflection and registers handlers for startActivityIntentSender
 * and setTaskDescription. setProxy registers the service name and calls
 * ActivityTaskManager.getService. It then reads the IActivityTaskManagerSingleton field and
 * overwrites that Singleton's mInstance with an interface built over this hook, so framework calls
 * that go through the singleton reach the handlers. createTarget fetches the real binder again and
 * turns it into the original interface. Each reflective step catches every Throwable and uses a
 * default value instead.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

public final class ActivityTaskManagerHook extends ServiceHook {
    public ActivityTaskManagerHook() {
        super(fetchActivityTaskBinder());
        addHandler("startActivityIntentSender", new IntentSenderHook());
        addHandler("setTaskDescription", new TaskDescriptionHook());
    }

    /**
     * On any reflection failure, the Object default from PrimitiveDefaults is passed to the
     * superclass constructor in place of a binder.
     */
    private static IBinder fetchActivityTaskBinder() {
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = ServiceManager.class;
            return (IBinder) finder.method("getService", new Class[]{String.class}).call(null, new Object[]{"activity_task"});
        } catch (Throwable th) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final void setProxy(Object proxy) {
        registerService("activity_task");
        try {
            Class toClass = Class.forName("android.app.ActivityTaskManager");
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = toClass;
            // The returned interface is discarded; only the call itself is made before the
            // singleton field is read below.
            finder.method("getService", new Class[0]).call(null, new Object[0]);
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        Object singleton;
        try {
            Class toClass = Class.forName("android.app.ActivityTaskManager");
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = toClass;
            singleton = finder.field("IActivityTaskManagerSingleton").get(null);
        } catch (Throwable th) {
            singleton = PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        // asInterface over this hook gives the object that the framework will use as its
        // ActivityTaskManager service.
        IInterface wrap = android.app.IActivityTaskManager.Stub.asInterface(this);
        // If the singleton field could not be read, nothing is patched, and calls through
        // ActivityTaskManager keep reaching the real service.
        if (singleton != null) {
            try {
                Class toClass = Class.forName("android.util.Singleton");
                ReflectHelper finder = new ReflectHelper();
                finder.targetClass = toClass;
                finder.field("mInstance").set(singleton, wrap);
            } catch (Throwable th) {
                PrimitiveDefaults.getPrimitiveDefault(Void.class);
            }
        }
    }

    @Override
    public final Object createTarget() {
        IBinder binder;
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = ServiceManager.class;
            binder = (IBinder) finder.method("getService", new Class[]{String.class}).call(null, new Object[]{"activity_task"});
        } catch (Throwable th) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        // This wraps the real binder, so the handlers can forward calls to the system service.
        return android.app.IActivityTaskManager.Stub.asInterface(binder);
    }

    @Override
    public final boolean isReplaced() {
        return false;
    }
}
