package app.hook;

import android.content.pm.PackageParser;
import android.content.pm.PermissionInfo;

/** A permission declared by a parsed guest package. */
public final class PermissionComponent extends ComponentHolder {
    public final PermissionInfo permissionInfo;

    public PermissionComponent(PackageParser.Permission permission) {
        super(permission);
        this.permissionInfo = permission.info;
    }
}
