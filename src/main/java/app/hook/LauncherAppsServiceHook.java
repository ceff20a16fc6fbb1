/*
 * Hooks the launcherapps system service. The binder is fetched from ServiceManager by reflection,
 * turned into an ILauncherApps interface through the stub's asInterface, and each proxied call has
 * its package arguments rewritten before the base ServiceHook handles it. Reflection failures fall
 * back to PrimitiveDefaults' value for Object instead of throwing, and setProxy ignores its
 * argument and registers under the name launcherapps.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LauncherAppsServiceHook extends ServiceHook {
    public LauncherAppsServiceHook() {
        // The helper catches every Throwable, so construction does not fail when the service can't
        // be found.
        super(getLauncherAppsBinder());
    }

    // Looks up the "launcherapps" binder reflectively, falling back to a placeholder object
    private static IBinder getLauncherAppsBinder() {
        IBinder binder;
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            binder = (IBinder) helper.findMethod("getService", new Class[]{String.class}).call(null, new Object[]{"launcherapps"});
        } catch (Throwable e) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        return binder;
    }

    @Override // app.hook.ServiceHook
    public void onHooksInstalled() {
    }

    @Override // app.hook.ServiceHook
    public boolean isReplaced() {
        return false;
    }

    @Override // app.hook.ServiceHook
    public void setProxy(Object target) {
        registerService("launcherapps");
    }

    @Override // app.hook.ServiceHook
    public Object createTarget() {
        // Fetches the binder again instead of reusing the one given to the constructor, with the
        // same fallback.
        IBinder binder;
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            binder = (IBinder) helper.findMethod("getService", new Class[]{String.class}).call(null, new Object[]{"launcherapps"});
        } catch (Throwable e) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            // Loaded by name because ILauncherApps is a hidden platform interface not available at
            // compile time.
            Class stubClass = Class.forName("android.content.pm.ILauncherApps$Stub");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = stubClass;
            return (IInterface) helper.findMethod("asInterface", new Class[]{IBinder.class}).call(null, new Object[]{binder});
        } catch (Throwable e) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override // app.hook.ServiceHook
    public Object invoke(Object target, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Package names in the arguments are replaced in place before the base class invokes the
        // target.
        ArgUtils.replacePackageArgs(args);
        return super.invoke(target, method, args);
    }
}
