/*
 * Wraps the "mount" system service and routes getVolumeList calls to a StorageVolumeProxy handler.
 * The target interface depends on FeatureFlags.useStorageManager(): when set it comes from
 * IStorageManager$Stub.asInterface, otherwise from IMountService$Stub.asInterface, each applied to
 * a freshly fetched "mount" binder. setProxy only registers the service name and isReplaced always
 * reports false. Every reflective step catches all throwables and falls back to the Object default
 * from PrimitiveDefaults.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

public final class MountServiceProxy extends ServiceHook {

    public MountServiceProxy() {
        super(findMountBinder());
        addHandler("getVolumeList", new StorageVolumeProxy());
    }

    private static IBinder findMountBinder() {
        IBinder result;
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            result = (IBinder) helper.method("getService", new Class[]{String.class}).invoke(null, new Object[]{"mount"});
        } catch (Throwable wasExecuted) {
            result = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        return result;
    }

    @Override
    public final void setProxy(Object original) {
        registerService("mount");
    }

    @Override
    public final Object createTarget() {
        // Both branches repeat the same binder lookup and differ only in the stub class they load.
        if (FeatureFlags.useStorageManager()) {
            return createStorageManager();
        }
        return createMountManager();
    }

    private IInterface createStorageManager() {
        IInterface result;
        IBinder binder;
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            binder = (IBinder) helper.method("getService", new Class[]{String.class}).invoke(null, new Object[]{"mount"});
        } catch (Throwable wasExecuted) {
            // A failed binder lookup does not stop the next step; asInterface is still tried with
            // the fallback value, and a failure there is caught too.
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            Class<?> stubClass = Class.forName("android.os.storage.IStorageManager$Stub");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = stubClass;
            result = (IInterface) helper.method("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{binder});
        } catch (Throwable wasExecuted) {
            result = (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        return result;
    }

    private IInterface createMountManager() {
        IInterface result;
        IBinder binder;
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            binder = (IBinder) helper.method("getService", new Class[]{String.class}).invoke(null, new Object[]{"mount"});
        } catch (Throwable wasExecuted) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            Class<?> stubClass = Class.forName("android.os.storage.IMountService$Stub");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = stubClass;
            result = (IInterface) helper.method("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{binder});
        } catch (Throwable wasExecuted) {
            result = (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        return result;
    }

    @Override
    public final boolean isReplaced() {
        return false;
    }
}
