package app.hook;

/** Operations on the guest packages of the space (user 0). */
public interface PackageOperations {
    boolean revokePermissions(String packageName);

    boolean isApkPresent(String packageName);

    boolean clearData(String packageName);

    long getVersionCode(String packageName);

    InstallResult installPackage(ApkLocation request);

    InstallResult installArchive(ApkLocation request);
}
