// The box engine's package-path answer: where an installed guest's APK is stored.
package com.jy.boxsdk;

public final class JYPackagePaths {
    private final String packageInstallPath;

    public JYPackagePaths(String packageInstallPath) {
        this.packageInstallPath = packageInstallPath;
    }

    public String getPackageInstallPath() { return packageInstallPath; }
}
