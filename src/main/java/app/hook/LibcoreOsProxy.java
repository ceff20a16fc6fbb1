/*
 * Swaps the static field Libcore.os by reflection. The constructor captures the current os object
 * as the call target, setProxy writes a replacement into the field, and isAvailable compares the
 * field with this handler's proxy. Each intercepted call has its path strings rewritten before the
 * base handler forwards it.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Proxies libcore.io.Libcore.os and redirects absolute path arguments.
public final class LibcoreOsProxy extends ProxyHookHandler {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * The os object as it was when this handler was built, which createTarget keeps returning
     * after the field is replaced; if the read fails it is PrimitiveDefaults' Object default.
     */
    public final Object osProxy;

    public LibcoreOsProxy() {
        Object os;
        try {
            Class<?> libcore = Class.forName("libcore.io.Libcore");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = libcore;
            os = helper.field("os").get((Object) null);
        } catch (Throwable e) {
            os = PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        osProxy = os;
    }

    @Override
    public final void setProxy(Object o) {
        try {
            Class<?> libcore = Class.forName("libcore.io.Libcore");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = libcore;
            // Errors are swallowed, so a failed write reaches no caller.
            helper.field("os").set(null, o);
        } catch (Throwable e) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }

    @Override
    public final Object createTarget() {
        return osProxy;
    }

    @Override
    public final boolean isAvailable() {
        Object os;
        try {
            Class<?> libcore = Class.forName("libcore.io.Libcore");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = libcore;
            os = helper.field("os").get((Object) null);
        } catch (Throwable e) {
            os = PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        // True while the field does not hold this handler's proxy, for example before the first
        // setProxy or after another writer replaced it.
        return os != this.proxy;
    }

    @Override
    public final void onHooksInstalled() {
    }

    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws Throwable {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null && (args[i] instanceof String)) {
                    String path = (String) args[i];
                    // Only strings starting with "/" are redirected; relative names and non-string
                    // arguments pass through, and the args array is changed in place.
                    if (path.startsWith("/")) {
                        args[i] = PathRedirector.instance.redirect(path);
                    }
                }
            }
        }
        return super.invoke(who, method, args);
    }
}
