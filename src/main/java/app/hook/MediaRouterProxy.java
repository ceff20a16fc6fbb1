/*
 * Wraps the "media_router" system service. The constructor and createTarget each fetch its binder
 * from ServiceManager.getService by reflection, and createTarget turns it into an
 * IMediaRouterService through the stub's asInterface. setProxy only registers the service name and
 * isReplaced always reports false. Each reflection failure falls back to the Object default from
 * PrimitiveDefaults rather than throwing.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

public final class MediaRouterProxy extends ServiceHook {
    public MediaRouterProxy() {
        super(findMediaRouterBinder());
    }

    private static IBinder findMediaRouterBinder() {
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            return (IBinder) helper.method("getService", new Class[]{String.class}).invoke(null, new Object[]{"media_router"});
        } catch (Throwable th) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final void setProxy(Object original) {
        registerService("media_router");
    }

    @Override
    public final Object createTarget() {
        IBinder binder;
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            // The binder is fetched again here instead of reusing the constructor's, and a failed
            // lookup still lets asInterface run with the fallback value.
            binder = (IBinder) helper.method("getService", new Class[]{String.class}).invoke(null, new Object[]{"media_router"});
        } catch (Throwable th) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            Class<?> cls = Class.forName("android.media.IMediaRouterService$Stub");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = cls;
            return (IInterface) helper.method("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{binder});
        } catch (Throwable th) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final boolean isReplaced() {
        return false;
    }
}
