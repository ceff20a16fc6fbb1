package app.hook;

import android.os.RemoteException;

import java.io.File;

/**
 * Despite the file-style names, every method acts on packages in user 0.
 */
public final class FileOperationsImpl implements FileOperations {
  @Override
  public final boolean deleteFile(String packageName) {
    try {
      PackageManagerClient client = PackageManagerClient.INSTANCE;
      // A package that is not installed counts as already deleted.
      if (!client.isInstalled(packageName, 0)) {
        return true;
      } else {
        try {
          ((IPackageManagerService) client.getService()).deletePackage(0, packageName);
        } catch (RemoteException e) {
          // A remote failure is printed and reports false, as do other errors.
          e.printStackTrace();
          return false;
        }
        return true;
      }
    } catch (Throwable throwable) {
      return false;
    }
  }

  @Override
  public final boolean isRegularFile(String packageName) {
    return PackageManagerClient.INSTANCE.isInstalled(packageName, 0) && VirtualPaths.getPackageFile(packageName).isFile();
  }

  @Override
  public final boolean removeFile(String packageName) {
    try {
      PackageManagerClient client = PackageManagerClient.INSTANCE;
      try {
        ((IPackageManagerService) client.getService()).removePackage(0, packageName);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      // Success means the package is gone afterwards, whatever the remote call did.
      return !client.isInstalled(packageName, 0);
    } catch (Throwable throwable) {
      return false;
    }
  }

  @Override
  public final long getFileSize(String packageName) {
    try {
      // Returns the version code of the package, or 0 on any failure.
      return PackageInfoUtils.getVersionCode(PackageManagerClient.INSTANCE.getPackageInfo(packageName, 0, 0));
    } catch (Throwable throwable) {
      return 0L;
    }
  }

  @Override
  public final InstallResult statFile(ApkLocation request) {
    // Installs the APK at request.path with flags 0. The split paths are not used.
    return ApkInstaller.install(new File(request.path), 0);
  }

  @Override
  public final InstallResult applyRequest(ApkLocation request) {
    ComponentCache options = new ComponentCache();
    options.flags = 2;
    return PackageManagerClient.INSTANCE.installPackage(
        (new File(request.path)).getAbsolutePath(), request.splitPaths,
        options);
  }
}
