package app.hook;

import java.io.File;

/** Installs an APK file into the space's package registry. */
public final class PackageInstallUtils {
    private PackageInstallUtils() {
    }

    public static InstallResult installApkFile(File apk, int userId) {
        return PackageManagerService.INSTANCE.installPackageForUser(apk.getAbsolutePath(), new InstallOptions(), userId);
    }
}
