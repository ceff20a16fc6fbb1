package app.hook;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

import java.lang.reflect.Field;

import base.jy.space.JYBoxCore;

/**
 * Lookups the service hooks need: a system binder by name, its interface through the named
 * stub's asInterface, and the framework manager objects that keep their own reference to the
 * service (the reference is replaced by the hook's proxy).
 */
public final class SystemServiceLookup {
    private SystemServiceLookup() {
    }

    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    /** The service's interface, or null when the host has no such service or stub. */
    public static Object asInterface(String serviceName, String stubClassName) {
        IBinder binder = getService(serviceName);
        if (binder == null) {
            return null;
        }
        try {
            return Class.forName(stubClassName).getMethod("asInterface", IBinder.class).invoke(null, binder);
        } catch (Throwable t) {
            LogUtil.warn("ServiceLocator2", "Unable to resolve " + serviceName + " through " + stubClassName, t);
            return null;
        }
    }

    /**
     * Sets the first of fieldNames that the host's manager object for serviceName (an instance
     * of managerClassName) has to value.
     */
    public static void replaceManagerField(String managerClassName, String serviceName, String[] fieldNames, Object value) {
        Context context = JYBoxCore.context;
        if (context == null) {
            return;
        }
        try {
            Object manager = context.getSystemService(serviceName);
            Class<?> managerClass = Class.forName(managerClassName);
            if (manager == null || !managerClass.isInstance(manager)) {
                return;
            }
            for (String name : fieldNames) {
                try {
                    Field field = managerClass.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(manager, value);
                    return;
                } catch (NoSuchFieldException ignored) {
                    // the next name
                }
            }
        } catch (Throwable t) {
            LogUtil.warn("ServiceLocator2", "Unable to replace the service of " + managerClassName, t);
        }
    }
}
