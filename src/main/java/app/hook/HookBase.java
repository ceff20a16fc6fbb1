package app.hook;

import android.os.IBinder;

/**
 * A hook on a framework binder service that the host process also holds in static fields
 * (ActivityThread.sPackageManager ...): getPackageManagerBinder() gives the real interface, the
 * proxy over it goes into those fields through installHook(), and replaceSystemService() puts the
 * hook into ServiceManager's cache. addPermissionListeners() adds the subclass's fixed-answer hooks.
 */
public abstract class HookBase extends ServiceHook {
    public HookBase(IBinder baseBinder) {
        super(baseBinder);
    }

    public abstract Object getPackageManagerBinder();

    public abstract void installHook(Object hook);

    public void addPermissionListeners() {
    }

    public void replaceSystemService(String name) {
        registerService(name);
    }

    public void addMethodHook(String methodName, ProxyHandler handler) {
        addHandler(methodName, handler);
    }

    @Override
    public Object createTarget() {
        return getPackageManagerBinder();
    }

    @Override
    public void onHooksInstalled() {
        addPermissionListeners();
    }

    @Override
    public void setProxy(Object proxy) {
        installHook(proxy);
    }
}
