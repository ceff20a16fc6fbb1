package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Hook for the storagestats system service (IStorageStatsManager)
public final class StorageStatsProxy extends ServiceHook {
    public StorageStatsProxy() {
        // The binder is looked up once at construction. Any failure falls back to the default
        // value for Object.
        super(lookupBinder());
    }

    // Get the raw IBinder from ServiceManager.getService("storagestats")
    private static IBinder lookupBinder() {
        try {
            ReflectHelper smReflect = new ReflectHelper();
            smReflect.targetClass = ServiceManager.class;
            return (IBinder) smReflect.findMethod("getService", new Class[]{String.class})
                .call(null, new Object[]{"storagestats"});
        } catch (Throwable t) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final void setProxy(Object proxy) {
        // Installs the hook under the same service name used for the lookups.
        registerService("storagestats");
    }

    @Override
    public final Object createTarget() {
        IBinder binder = null;
        // Get fresh binder each time
        try {
            ReflectHelper smReflect = new ReflectHelper();
            smReflect.targetClass = ServiceManager.class;
            binder = (IBinder) smReflect.findMethod("getService", new Class[]{String.class})
                .call(null, new Object[]{"storagestats"});
        } catch (Throwable t) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            // The stub is loaded by name and called reflectively. Any failure returns the default
            // value for Object instead of throwing.
            Class<?> stub = Class.forName("android.app.usage.IStorageStatsManager$Stub");
            ReflectHelper asInterfaceRf = new ReflectHelper();
            asInterfaceRf.targetClass = stub;
            return (IInterface) asInterfaceRf.findMethod("asInterface", new Class[]{IBinder.class}).call(null, new Object[]{binder});
        } catch (Throwable t) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final boolean isReplaced() {
        return false;
    }

    // Sanitize the package name argument, then delegate to the base hook
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The package argument is rewritten before the base hook handles the call.
        ArgUtils.replacePackageArgAndReturn(args);
        return super.invoke(proxy, method, args);
    }
}
