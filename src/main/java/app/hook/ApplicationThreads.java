/*
 * Turns a raw binder into the platform IApplicationThread interface by calling the hidden static
 * asInterface method through reflection. The class that holds the method depends on the branch
 * FeatureFlags.isAtLeastO chooses: the nested Stub class on that branch, ApplicationThreadNative
 * otherwise. Any reflection failure returns the value PrimitiveDefaults gives for Object instead
 * of throwing.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Application thread binder helper.
 */
public abstract class ApplicationThreads {

    public static IInterface asApplicationThread(IBinder binder) {
        if (FeatureFlags.isAtLeastO()) {
            try {
                Class<?> stubClass = Class.forName("android.app.IApplicationThread$Stub");
                ReflectHelper method = new ReflectHelper();
                method.targetClass = stubClass;
                // asInterface is static, so it is called with a null receiver.
                return (IInterface) method.findMethod("asInterface", new Class[]{IBinder.class})
                        .call(null, new Object[]{binder});
            } catch (Throwable ignored) {
                return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        } else {
            try {
                Class<?> stubClass = Class.forName("android.app.ApplicationThreadNative");
                ReflectHelper method = new ReflectHelper();
                method.targetClass = stubClass;
                return (IInterface) method.findMethod("asInterface", new Class[]{IBinder.class})
                        .call(null, new Object[]{binder});
            } catch (Throwable ignored) {
                return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        }
    }
}
