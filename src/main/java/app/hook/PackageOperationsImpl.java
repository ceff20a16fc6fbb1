/*
 * Runs package operations against the virtual package manager, always for user 0. Revoking
 * permissions and clearing data go through the package manager service and turn any failure into
 * false, and a failed version lookup gives 0. One install path passes a path and file list with
 * flags 2 to the virtual package manager; the other hands a single archive file to
 * PackageInstallUtils.
 */
package app.hook;

import android.os.RemoteException;

import base.jy.space.JYBoxCore;

import java.io.File;
import java.util.List;

public final class PackageOperationsImpl implements PackageOperations {
    public PackageOperationsImpl() {
    }

    @Override // app.hook.PackageOperations
    public boolean revokePermissions(String packageName) {
        try {
            JYBoxCore core = JYBoxCore.INSTANCE;
            VirtualPackageManager virtualPackageManager = VirtualPackageManager.INSTANCE;
            // A package not installed for user 0 is reported as success without any service call.
            if (!virtualPackageManager.isInstalled(packageName, 0)) {
                return true;
            }
            try {
                ((IPackageManagerService) virtualPackageManager.getService()).revokeRuntimePermission(0, packageName);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    @Override // app.hook.PackageOperations
    public boolean isApkPresent(String packageName) {
        JYBoxCore core = JYBoxCore.INSTANCE;
        // True only when the package is installed for user 0 and its APK path from PathResolver is
        // an existing regular file.
        return VirtualPackageManager.INSTANCE.isInstalled(packageName, 0) && PathResolver.getApkFile(packageName).isFile();
    }

    @Override // app.hook.PackageOperations
    public boolean clearData(String packageName) {
        try {
            JYBoxCore core = JYBoxCore.INSTANCE;
            VirtualPackageManager virtualPackageManager = VirtualPackageManager.INSTANCE;
            // Unlike revokePermissions, no install check is made before asking the service to
            // clear data.
            try {
                ((IPackageManagerService) virtualPackageManager.getService()).clearApplicationData(0, packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override // app.hook.PackageOperations
    public long getVersionCode(String packageName) {
        try {
            JYBoxCore core = JYBoxCore.INSTANCE;
            // Any Throwable during the lookup or version read gives 0.
            return GooglePackages.getVersionCode(VirtualPackageManager.INSTANCE.getPackageInfo(packageName, 0, 0));
        } catch (Throwable t) {
            return 0L;
        }
    }

    @Override // app.hook.PackageOperations
    public InstallResult installPackage(ApkLocation request) {
        File file = new File(request.path);
        List files = request.files;
        JYBoxCore core = JYBoxCore.INSTANCE;
        VirtualPackageManager virtualPackageManager = VirtualPackageManager.INSTANCE;
        String absolutePath = file.getAbsolutePath();
        InstallOptions options = new InstallOptions();
        options.flags = 2;
        return virtualPackageManager.installPackage(absolutePath, files, options);
    }

    @Override // app.hook.PackageOperations
    public InstallResult installArchive(ApkLocation request) {
        // Archive installs use only the path, with 0 as the second argument, and ignore
        // request.files.
        return PackageInstallUtils.installApkFile(new File(request.path), 0);
    }
}
