/*
 * Hooks a system service known by its ServiceManager name. The binder comes from
 * ServiceManager.getService by reflection, the target interface from the named stub class's static
 * asInterface, and setProxy registers the service through the base class. Each intercepted call
 * first swaps the first allowed package-name argument for the host package. For
 * CompanionDeviceHook subclasses it also rewrites arguments using the caller's uid and the host
 * uid before the base class forwards the call.
 */
package app.hook;

import android.os.IBinder;
import android.os.ServiceManager;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectiveBinderServiceProxy extends ServiceHook {

    public final String interfaceClassName;
    public final String serviceName;

    /**
     * Returns PrimitiveDefaults' Object default when the reflective call fails.
     */
    private static IBinder fetchBinder(String name) {
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ServiceManager.class;
            return (IBinder) helper.method(
                    "getService"
                    , new Class[]{String.class}
            ).call((Object) null, new Object[]{name});
        } catch (Throwable e) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    public ReflectiveBinderServiceProxy(String serviceName, String interfaceClassName) {
        // The binder is fetched here for the base class and again on each createTarget, so the
        // target reflects the binder registered at that time.
        super(fetchBinder(serviceName));
        this.serviceName = serviceName;
        this.interfaceClassName = interfaceClassName;
    }

    @Override
    public void setProxy(Object o) {
        // The proxy argument is ignored; only the service name is passed on.
        registerService(this.serviceName);
    }

    @Override
    public final Object createTarget() {
        IBinder binder = fetchBinder(this.serviceName);
        // With no registered binder, or when asInterface cannot be resolved, the target is null;
        // the second case is logged.
        if (binder == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(this.interfaceClassName);
            return cls.getMethod(
                    "asInterface"
                    , IBinder.class
            ).invoke(
                    (Object) null
                    , binder
            );
        } catch (Throwable thr) {
            LogUtil.warn("ReflectiveBinderServiceProxy", "Unable to resolve " + this.serviceName + " through " + this.interfaceClassName, thr);
            return null;
        }
    }

    @Override
    public final boolean isReplaced() {
        return false;
    }

    public boolean isProxyModule() {
        return this instanceof CompanionDeviceHook;
    }

    @Override
    public Object invoke(Object who, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        replaceHostArgs(args);
        return super.invoke(who, method, args);
    }

    // Replaces the first matching package argument with the host package.
    public final void replaceHostArgs(Object[] args) {
        // A string argument matches when VirtualPackageManager allows that package for the current
        // user. For example, args ("com.guest", 5) with com.guest allowed become (host package,
        // 5); later strings are not checked.
        PermissionChecker permissionChecker = ReflectiveBinderServiceProxy::isPackageAllowed;
        JYBoxCore core = JYBoxCore.instance;
        String hostPackage = core.hostApp.getPackageName();
        int userId = ActivityThreadHelper.getUserId();
        if (args != null && hostPackage != null) {
            int i = 0;
            while (true) {
                if (i >= args.length) {
                    break;
                }
                Object arg = args[i];
                if ((arg instanceof String) && permissionChecker.checkPermission((String) arg, userId)) {
                    args[i] = hostPackage;
                    break;
                }
                i++;
            }
        }
        if (isProxyModule()) {
            ArgRewriter.rewrite(args, BActivityThread.getUid(), core.hostUid);
        }
    }

    /**
     * The int is the user id that replaceHostArgs passes in.
     */
    public static boolean isPackageAllowed(String packageName, int i) {
        JYBoxCore core = JYBoxCore.instance;
        return VirtualPackageManager.manager.isAllowed(packageName, i);
    }
}
