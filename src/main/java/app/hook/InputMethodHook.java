/*
 * Hooks the input_method system service. The constructor fetches the service binder through
 * reflection on ServiceManager. createTarget wraps a freshly fetched binder into the
 * IInputMethodManager interface through its Stub, and setProxy registers the hook under the
 * input_method name. patchEditorInfo is a static helper that rewrites the package name an editor
 * reports.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;
import android.view.inputmethod.EditorInfo;

import base.jy.space.JYBoxCore;

public final class InputMethodHook extends ServiceHook {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Reflection reaches the hidden ServiceManager.getService. Any failure returns the value
     * PrimitiveDefaults gives for Object.class instead of throwing, so construction does not fail
     * here.
     */
    private static IBinder fetchInputMethodBinder() {
        try {
            ReflectHelper reflector = new ReflectHelper();
            reflector.targetClass = ServiceManager.class;
            return (IBinder) reflector.findMethod("getService", new Class[]{String.class}).invoke(null, new Object[]{"input_method"});
        } catch (Throwable unused) {
            return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final void setProxy(Object proxy) {
        // The proxy argument is not used; only the service name is passed on.
        registerService("input_method");
    }

    public InputMethodHook() {
        super(fetchInputMethodBinder());
    }

    @Override
    public final Object createTarget() {
        // The lookup is repeated rather than reusing the constructor's binder, so the target wraps
        // the service as it is when createTarget runs.
        IBinder binder;
        try {
            ReflectHelper reflector = new ReflectHelper();
            reflector.targetClass = ServiceManager.class;
            binder = (IBinder) reflector.findMethod("getService", new Class[]{String.class}).invoke(null, new Object[]{"input_method"});
        } catch (Throwable unused) {
            binder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            // The Stub is a hidden framework class loaded by name; asInterface turns the binder
            // into the interface object that calls are delegated to.
            Class stubClass = Class.forName("com.android.internal.view.IInputMethodManager$Stub");
            ReflectHelper reflector = new ReflectHelper();
            reflector.targetClass = stubClass;
            return (IInterface) reflector.findMethod("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{binder});
        } catch (Throwable unused2) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    @Override
    public final boolean isReplaced() {
        return false;
    }

    // Reports the host package name in the first EditorInfo argument
    public static void patchEditorInfo(Object[] args) {
        // Only the first EditorInfo in the array is changed; a null array or one without an
        // EditorInfo is left untouched.
        if (args != null) {
            for (Object next : args) {
                if (next instanceof EditorInfo) {
                    ((EditorInfo) next).packageName = JYBoxCore.instance.hostInfo.getPackageName();
                    return;
                }
            }
        }
    }
}
