package app.hook;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GraphicsStatsStubs {
    /**
     * Looks up the hidden IGraphicsStats stub by name. Any failure, whether a missing class, a
     * missing method or an error inside asInterface, returns the PrimitiveDefaults value for
     * Object instead of throwing.
     */
    public static IInterface asGraphicsStatsInterface(IBinder binder) {
        try {
            Class targetClass = Class.forName("android.view.IGraphicsStats$Stub");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = targetClass;
            return (IInterface) helper.findMethod("asInterface", new Class[]{IBinder.class}).call(null, new Object[]{binder});
        } catch (Throwable thr) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }
}
