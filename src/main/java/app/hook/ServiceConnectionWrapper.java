/*
 * Holds an IServiceConnection-typed object and calls its connected(ComponentName, IBinder,
 * boolean) method by reflection, passing the dead flag last. A null connection makes the call a
 * no-op, and any failure in lookup or invocation is caught and ignored.
 */
package app.hook;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectionWrapper {
    public final Object connection;

    public ServiceConnectionWrapper(Object connection) {
        this.connection = connection;
    }

    public final void notifyConnected(ComponentName componentName, IBinder service, boolean dead) {
        if (this.connection == null) {
            return;
        }
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = IServiceConnection.class;
            helper.method("connected", new Class[]{ComponentName.class, IBinder.class, boolean.class})
                    .invoke(this.connection, componentName, service, Boolean.valueOf(dead));
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.TYPE);
        }
    }
}
