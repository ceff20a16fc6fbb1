// Stand-in for the JY box SDK's package-path answer (com.jy.boxsdk, not in the tree).
package com.jy.boxsdk;

public final class JYPackagePaths {
    private final String packageInstallPath;

    public JYPackagePaths(String packageInstallPath) {
        this.packageInstallPath = packageInstallPath;
    }

    public String getPackageInstallPath() { return packageInstallPath; }
}
