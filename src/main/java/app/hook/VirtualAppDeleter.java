package app.hook;

import android.os.RemoteException;

/**
 * Deletes a virtual (cloned) app by package name.
 */
public abstract class VirtualAppDeleter {
    /**
     * Delete a virtual app for the given package in user 0.
     *
     * @param packageName the package to remove from the virtual space
     * @return the package name, whether deletion succeeded, and a message
     */
    public static NamedFlagTriple deleteVirtualApp(String packageName, AppCacheCleaner result) {
        // Null and blank names both become "" and fail early, with an empty package name in the
        // result.
        String packageId = packageName == null ? "" : packageName.trim();
        if (packageId.isEmpty()) {
            return new NamedFlagTriple("", false, "包名为空");
        }
        try {
            VirtualPackageManager manager = VirtualPackageManager.INSTANCE;
            if (!manager.isPackageVirtualCompletely(packageId, 0)) {
                return new NamedFlagTriple(packageId, false, "虚拟应用未安装: " + packageId);
            }
            // Deletes through the local manager and then through the remote service; a
            // RemoteException from the second call is only printed, because the re-check below
            // decides the outcome.
            manager.deletePackage(0, packageId);
            try {
                ((IPackageManagerService) manager.getService()).deletePackage(packageId, null, 0);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
            // Success is judged by querying again, so a package that survives both delete calls is
            // reported as a failure.
            if (manager.isPackageVirtualCompletely(packageId, 0)) {
                return new NamedFlagTriple(packageId, false, "删除后应用仍存在: " + packageId);
            }
            return new NamedFlagTriple(packageId.trim(), true, "已删除虚拟应用: " + packageId.trim());
        } catch (Throwable throwable) {
            "deleteVirtualApp core failed: ".concat(packageId);
            // Any other Throwable, including one from the install check, becomes a failed result
            // carrying the error message.
            return new NamedFlagTriple(packageId, false, "删除失败: " + ErrorMessages.errorMessage(throwable));
        }
    }
}
