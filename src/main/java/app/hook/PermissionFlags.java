package app.hook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import base.jy.space.JYBoxCore;

/**
 * The space's virtual permissions: the host's dangerous (runtime) permissions, which the space
 * answers for its guests itself. A guest's package info shows them granted, and no rationale is
 * shown for them.
 */
public final class PermissionFlags {
    private PermissionFlags() {
    }

    public static boolean isSensitivePermission(String permission) {
        PackageManager pm = JYBoxCore.context == null ? null : JYBoxCore.context.getPackageManager();
        if (pm == null || permission == null) {
            return false;
        }
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Marks the guest's requested virtual permissions as granted in its package info. */
    public static void flagSensitivePermissions(PackageInfo info) {
        String[] requested = info.requestedPermissions;
        if (requested == null) {
            return;
        }
        if (info.requestedPermissionsFlags == null || info.requestedPermissionsFlags.length != requested.length) {
            int[] flags = new int[requested.length];
            if (info.requestedPermissionsFlags != null) {
                System.arraycopy(info.requestedPermissionsFlags, 0, flags, 0, Math.min(flags.length, info.requestedPermissionsFlags.length));
            }
            info.requestedPermissionsFlags = flags;
        }
        for (int i = 0; i < requested.length; i++) {
            if (isSensitivePermission(requested[i])) {
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
    }
}
