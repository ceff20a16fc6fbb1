/*
 * Hooks the "user" system service. The constructor gives ServiceHook the binder obtained by
 * calling ServiceManager.getService("user") through ReflectHelper. createTarget fetches that
 * binder again and converts it into an IUserManager interface through the stub's asInterface. Any
 * Throwable in either lookup is swallowed and replaced by PrimitiveDefaults' default for Object.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

public final class UserManagerProxy extends ServiceHook {
    public static final int DEFAULT_ID = 0;

    public UserManagerProxy() {
        super(resolveUserBinder());
    }

    private static IBinder resolveUserBinder() {
        try {
            Class<?> serviceManagerClass = ServiceManager.class;
            ReflectHelper finder = new ReflectHelper();
            finder.target = serviceManagerClass;
            return (IBinder) finder.find("getService", new Class[]{String.class}).invoke(null, new Object[]{"user"});
        } catch (Throwable e) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final void setProxy(Object iInterface) {
        registerService("user");
    }

    @Override
    public final Object createTarget() {
        IBinder binder;
        try {
            Class<?> serviceManagerClass = ServiceManager.class;
            ReflectHelper finder = new ReflectHelper();
            finder.target = serviceManagerClass;
            // The binder is looked up afresh on each call rather than reused from the constructor.
            binder = (IBinder) finder.find("getService", new Class[]{String.class}).invoke(null, new Object[]{"user"});
        } catch (Throwable e) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        
        try {
            // The stub class is resolved by name at runtime because it is not part of the public
            // SDK.
            Class<?> clsStub = Class.forName("android.os.IUserManager$Stub");
            ReflectHelper finder = new ReflectHelper();
            finder.target = clsStub;
            return (IInterface) finder.find("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{binder});
        } catch (Throwable e) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final boolean isReplaced() {
        // The system binder has not been put back in place of this hook.
        return false;
    }
}
