package app.hook;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectionWrapper {
    public final Object connection;

    public ServiceConnectionWrapper(Object obj) {
        this.connection = obj;
    }

    public final void notifyConnected(ComponentName componentName, IBinder iBinder, boolean z) {
        if (this.connection == null) {
            return;
        }
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = IServiceConnection.class;
            helper.method("connected", new Class[]{ComponentName.class, IBinder.class, boolean.class})
                    .invoke(this.connection, componentName, iBinder, Boolean.valueOf(z));
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.TYPE);
        }
    }
}
