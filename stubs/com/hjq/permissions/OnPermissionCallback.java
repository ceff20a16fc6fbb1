// Stand-in for XXPermissions' result callback (not served): onGranted with the granted permissions (allGranted when
// every requested one was), onDenied with the refused ones.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
