package app.hook;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

/**
 * Puts a permission context under a guest's Application, Service or Activity: its base context
 * is wrapped so that the guest's own permission checks answer the space's virtual permissions
 * (see PermissionFlags: the host's dangerous permissions) as granted, as its package info shows
 * them. Other permissions are checked as before. Installing twice wraps once.
 */
public final class VirtualPermissionContextCompat {
    private VirtualPermissionContextCompat() {
    }

    public static void installPermissionContext(Context context) {
        if (!(context instanceof ContextWrapper)) {
            return;
        }
        Context base = ((ContextWrapper) context).getBaseContext();
        if (base == null || base instanceof PermissionContext) {
            return;
        }
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = ContextWrapper.class;
            helper.field("mBase").set(context, new PermissionContext(base));
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }

    static final class PermissionContext extends ContextWrapper {
        PermissionContext(Context base) {
            super(base);
        }

        @Override
        public int checkSelfPermission(String permission) {
            return PermissionFlags.isSensitivePermission(permission)
                    ? PackageManager.PERMISSION_GRANTED : super.checkSelfPermission(permission);
        }

        @Override
        public int checkCallingOrSelfPermission(String permission) {
            return PermissionFlags.isSensitivePermission(permission)
                    ? PackageManager.PERMISSION_GRANTED : super.checkCallingOrSelfPermission(permission);
        }

        @Override
        public int checkPermission(String permission, int pid, int uid) {
            return PermissionFlags.isSensitivePermission(permission) && pid == android.os.Process.myPid()
                    ? PackageManager.PERMISSION_GRANTED : super.checkPermission(permission, pid, uid);
        }
    }
}
